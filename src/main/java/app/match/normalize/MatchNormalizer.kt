package app.match.normalize

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.MediaItem

/**
 * Replaces the matched media items with a single item that keeps the first item's
 * skew and timing data but has no metadata.
 */
internal class MatchNormalizer() : (MatchResult.Match) -> MatchResult.Match {

    override operator fun invoke(original: MatchResult.Match): MatchResult.Match {
        // first() throws NoSuchElementException on an empty list, so callers must pass a match
        // with at least one item; any later items are dropped.
        val item = original.matchedMediaItems.first()
        return MatchResult.Match(
            listOf(
                MatchedMediaItem(
                    MediaItem(emptyMap()),
                    item.speedSkew,
                    item.frequencySkew,
                    item.matchOffsetInMs,
                    item.audioStartTimestamp
                )
            ),
            original.querySignature
        )
    }
}
