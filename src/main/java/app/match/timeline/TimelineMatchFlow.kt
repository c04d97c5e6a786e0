/*
 * Replays a match over time. It emits an updated match at each time-range boundary after the point
 * the query audio ended.
 */
package app.match.timeline

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchResult.Match
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

class TimelineMatchFlow(
  private val matchResult: Match,
  private val timelineEvents: TimelineEvents,
  private val updateMatchOffset: (Match, Double) -> Match,
  private val delayMatchAudioStartTimestamp: (Match, Double) -> Match,
   ):  MatchFlowProvider {

  /**
   * Null when the match has no items or the first item has no offset. In that case matchFlow is
   * empty.
   */
  private val initialOffsetMs: Double? = matchResult.matchedMediaItems.firstOrNull()?.matchOffsetInMs?.toDouble()
  private val durationMs = matchResult.querySignature.durationInMs

  override fun matchFlow(): Flow<MatchResult> {
    val initialOffset = initialOffsetMs ?: return emptyFlow()
    return flow {
      // Example: offset 5000 and duration 3000 start the timeline at 8000 ms. A boundary at 10000
      // then waits 2000 ms, sets the offset to 7000 and delays the start by 2000.
      val startTimeMs = initialOffset + durationMs
      var currentTimeMs = startTimeMs
      while (currentCoroutineContext().isActive) {
        // The loop ends on cancellation or when no boundary remains.
        val nextTimeMs = timelineEvents.nextBoundaryAfter(currentTimeMs) ?: break
        val delayMs = nextTimeMs - currentTimeMs
        // The conversion to Long drops any fractional milliseconds.
        delay(delayMs.toLong())

        val updatedResult = timelineEvents.matchAt(nextTimeMs)
        val offsetUpdatedResult = updateMatchOffset(updatedResult, nextTimeMs - durationMs)
        // Items are rebuilt from the original match, so their start moves by all the time since it.
        emit(delayMatchAudioStartTimestamp(offsetUpdatedResult, nextTimeMs - startTimeMs))

        currentTimeMs = nextTimeMs
      }
    }
  }
}
