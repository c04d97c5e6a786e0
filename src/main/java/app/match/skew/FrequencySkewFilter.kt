package app.match.skew

import com.sytavio.shazamkit.MatchResult
import unnamed.HalfClosedRangeMatcher

/**
 * Drops matched media items whose frequency skew lies outside all of their skew ranges.
 * When no item is left, [removeMatchedMediaItems] decides the result.
 */
internal class FrequencySkewFilter(
    private val removeMatchedMediaItems: (MatchResult.Match) -> MatchResult.Match
) : (MatchResult.Match) -> MatchResult.Match {

    override operator fun invoke(match: MatchResult.Match): MatchResult.Match {
        // Returning early means removeMatchedMediaItems runs only when filtering removed every
        // item, never for a match that arrived empty.
        if (match.matchedMediaItems.isEmpty()) {
            return match
        }

        // Items without ranges or without a skew are kept as they are.
        val filteredMatchedItems = match.matchedMediaItems
            .filter { item ->
                val skew = item.frequencySkew
                item.frequencySkewRanges.isEmpty() ||
                        skew == null ||
                        item.frequencySkewRanges.any { HalfClosedRangeMatcher.matches(it, skew) }
            }

        return if (filteredMatchedItems.isEmpty()) {
            removeMatchedMediaItems(match)
        } else {
            // Kept items stay in their original order, and the query signature carries over
            // unchanged.
            MatchResult.Match(filteredMatchedItems, match.querySignature)
        }
    }
}
