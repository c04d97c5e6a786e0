/*
 * Returns a copy of the match in which every item's matchOffsetInMs is replaced by one given
 * value, converted from Double to Float. All other item fields and the query signature are kept as
 * they were.
 */
package app.match.timeline

import com.sytavio.shazamkit.MatchResult.Match
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.MediaItem

class UpdateMatchOffset  : (Match, Double) -> Match {
  override fun invoke(match: Match, offsetMs: Double): Match =
    Match(
        match.matchedMediaItems.map { item ->
            MatchedMediaItem(
                MediaItem(item),                       // copy MediaItem
                item.speedSkew, item.frequencySkew,
                offsetMs.toFloat(),                    // set new matchOffsetInMs
                item.audioStartTimestamp
            )
        },
        match.querySignature                        // re-use same audio signature
    )
}
