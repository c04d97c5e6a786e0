package app.recognition.match

import app.match.normalize.TimedSignatureSource
import app.recognition.session.CatalogMatcherProvider
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.Retry

/**
 * Matches signatures of the streamed audio with the matcher that a Session uses for [catalog]. A
 * retry that the catalog asks for becomes an [RecognitionState.Intermission].
 */
internal class RetryMatcher(private val signatureSource: TimedSignatureSource, catalog: Catalog) {
    private var retry: Retry? = null
    private val matcher = CatalogMatcherProvider { retry = it }.matcherFor(catalog)

    suspend fun nextState(durationMs: Long): RecognitionState {
        retry = null
        val result = matcher.match(signatureSource.generateSignatureAfter(durationMs))
        return retry?.let { RecognitionState.Intermission(it.recordingIntermissionInMilliseconds, it.retryInMilliseconds) }
            ?: RecognitionState.FinalResult(result)
    }
}
