/*
 * Turns a match's item time ranges into a timeline that TimelineMatchFlow walks. The constructor
 * splits items into timed and untimed ones and collects every range start and end, converted to
 * milliseconds, as boundaries. nextBoundaryAfter gives the next stop in time, and matchAt rebuilds
 * the match for that moment. Untimed items appear in every result.
 */
package app.match.timeline

import com.sytavio.shazamkit.MatchResult.Match
import com.sytavio.shazamkit.MatchedMediaItem
import unnamed.HalfClosedRangeMatcher

class MatchTimelineEvents(private val originalMatch: Match) : TimelineEvents {

  /**
   * Sets, so a time shared by several ranges counts as one boundary.
   */
  val startTimes = mutableSetOf<Double>()
  val endTimes = mutableSetOf<Double>()
  val timedItems = mutableListOf<MatchedMediaItem>()
  val untimedItems = mutableListOf<MatchedMediaItem>()

  init {
    for (item in originalMatch.matchedMediaItems) {
      if (item.timeRanges.isEmpty()) {
        untimedItems.add(item)
      } else {
        timedItems.add(item)
        for (timeRange in item.timeRanges) {
          startTimes.add(timeRange.lowerBound.toMillis())
          endTimes.add(timeRange.upperBound.toMillis())
        }
      }
    }
  }

  /**
   * Example: starts {10000, 30000} and ends {20000}; after 15000 this gives 20000, and after 30000
   * it gives null.
   */
  override fun nextBoundaryAfter(currentTimeMillis: Double): Double? {
    return (startTimes + endTimes)
      .filter { it > currentTimeMillis }
      .minOrNull()
  }

  /**
   * Keeps timed items that have a range containing the time, then adds all untimed items after
   * them.
   */
  override fun matchAt(currentTimeMillis: Double): Match {
    val matchedTimedItems = timedItems.filter { item ->
      item.timeRanges.any { timeRange ->
        // time ranges are in seconds
        val currentTimeSecs = if (currentTimeMillis > 0) currentTimeMillis / 1000 else currentTimeMillis
        HalfClosedRangeMatcher.matches(timeRange, currentTimeSecs)
      }
    }
    return Match(matchedTimedItems + untimedItems, originalMatch.querySignature)
  }

  private fun Double.toMillis() = this * 1000
}
