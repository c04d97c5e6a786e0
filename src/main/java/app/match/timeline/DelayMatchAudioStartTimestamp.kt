/*
 * Rebuilds each matched item with its audio start timestamp passed through delayedBy using the
 * given delay, copying the media item, skews and offset, and keeping the query signature.
 */
package app.match.timeline

import com.sytavio.shazamkit.MatchResult.Match
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.MediaItem

class DelayMatchAudioStartTimestamp :(Match, Double) -> Match {
    override fun invoke(match: Match, delayMs: Double): Match {
        val updatedItems = match.matchedMediaItems.map { item ->
            MatchedMediaItem(
                MediaItem(item),
                item.speedSkew,
                item.frequencySkew,
                item.matchOffsetInMs,
                item.audioStartTimestamp.delayedBy(delayMs)
            )
        }
        return Match(updatedItems, match.querySignature)
    }
}
