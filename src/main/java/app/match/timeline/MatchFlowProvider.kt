/*
 * Supplies a flow of match results, such as the timeline that follows one match.
 */
package app.match.timeline

import com.sytavio.shazamkit.MatchResult
import kotlinx.coroutines.flow.Flow

interface MatchFlowProvider {
    fun matchFlow(): Flow<MatchResult>
}
