/*
 * What a custom catalog search finds: the matched media items with speed skew, frequency skew and
 * offset in ms, or no match.
 */
package sdk.core.internal.impl.catalog.custom.result

import com.sytavio.shazamkit.MediaItem

internal sealed class SearchResult {
    data class Match(
        val mediaItems: List<MediaItem>,
        val speedSkew: Float,
        val frequencySkew: Float,
        val offsetInMs: Float
    ) : SearchResult()

    object NoMatch : SearchResult()
}
