/*
 * Builds the timeline flow for a match, with its events and item updaters.
 */
package app.match.timeline

import com.sytavio.shazamkit.MatchResult.Match

class TimelineFactory : (Match) -> MatchFlowProvider {
    override fun invoke(match: Match): MatchFlowProvider =
        TimelineMatchFlow(match, MatchTimelineEvents(match), UpdateMatchOffset(), DelayMatchAudioStartTimestamp())
}
