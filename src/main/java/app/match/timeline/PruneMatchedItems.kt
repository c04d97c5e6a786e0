/*
 * Drops items whose time ranges do not contain the item's offset plus the query duration. Items
 * with no ranges or no offset are always kept.
 */
package app.match.timeline

import com.sytavio.shazamkit.MatchResult.Match
import com.sytavio.shazamkit.MatchedMediaItem
import unnamed.HalfClosedRangeMatcher

class PruneMatchedItems(private val removeMatchedMediaItems :(Match) -> Match) : (Match) -> Match {
    override fun invoke(match: Match): Match {
        if (match.matchedMediaItems.isEmpty()){
            return match
        }
        val filteredItems = mutableListOf<MatchedMediaItem>()
        for (item in match.matchedMediaItems){
            val matchOffset = item.matchOffsetInMs
            // Example: offset 5000 and duration 3000 give 8000 ms, which is checked as 8 seconds.
            if (item.timeRanges.isEmpty() || matchOffset == null){
                filteredItems.add(item)
            }else {
                val durationMs = match.querySignature.durationInMs.toDouble()
                val offsetMs = matchOffset.toDouble()
                val currentTimeMs = offsetMs + durationMs
                // time ranges are in seconds
                val currentTimeSecs = if (currentTimeMs > 0) currentTimeMs / 1000 else currentTimeMs
                val keep = item.timeRanges.any { HalfClosedRangeMatcher.matches(it,currentTimeSecs) }
                if (keep) filteredItems.add(item)
            }
        }
        // If every item was dropped, the injected function decides the result instead of returning
        // an empty match.
        if (filteredItems.isEmpty()) {
            return removeMatchedMediaItems(match)
        }
        return Match(filteredItems, match.querySignature)
    }
}
