package app.match.timeline

import com.sytavio.shazamkit.MatchResult.Match

interface TimelineEvents {
    /**
     * The first boundary strictly after [currentTimeMillis], or null when there is none.
     */
    fun nextBoundaryAfter(currentTimeMillis: Double): Double?

    fun matchAt(currentTimeMillis: Double): Match
}
