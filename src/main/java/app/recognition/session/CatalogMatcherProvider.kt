package app.recognition.session

import app.match.normalize.MatchNormalizer
import app.match.skew.FrequencySkewFilter
import app.match.timeline.PruneMatchedItems
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.ShazamCatalog
import com.sytavio.shazamkit.internal.catalog.shazam.server.RecognitionFailureMapper
import com.sytavio.shazamkit.internal.catalog.shazam.server.RecognitionMatchMapper
import com.sytavio.shazamkit.internal.catalog.shazam.server.ServerRecognitionUseCase
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.Retry
import sdk.core.internal.impl.catalog.custom.PreparableCatalog
import sdk.core.internal.impl.catalog.custom.result.SearchResult

/**
 * Gives a [ShazamCatalog] a [RecognitionMatcher] over the catalog server and a custom catalog a
 * matcher over its search. Each Match then loses the media items that its frequency skew or time
 * ranges leave out. [onRetry] hears of each retry that the server asks for.
 */
internal class CatalogMatcherProvider(private val onRetry: (Retry) -> Unit = {}) : MatcherProvider {
    private val filterSkew = FrequencySkewFilter(MatchNormalizer())
    private val pruneItems = PruneMatchedItems(MatchNormalizer())

    override fun matcherFor(catalog: Catalog): SignatureMatcher {
        val matcher = if (catalog is ShazamCatalog) {
            RecognitionMatcher(ServerRecognitionUseCase(catalog, onRetry), RecognitionMatchMapper, RecognitionFailureMapper)
        } else {
            SignatureMatcher { signature ->
                when (val found = (catalog as PreparableCatalog).search(signature)) {
                    is SearchResult.Match -> MatchResult.Match(
                        found.mediaItems.map {
                            MatchedMediaItem(it, found.speedSkew, found.frequencySkew, found.offsetInMs, signature.audioStartTimestamp)
                        },
                        signature
                    )
                    SearchResult.NoMatch -> MatchResult.NoMatch(signature)
                }
            }
        }
        return SignatureMatcher { signature ->
            when (val result = matcher.match(signature)) {
                is MatchResult.Match -> pruneItems(filterSkew(result))
                else -> result
            }
        }
    }
}
