/*
 * Drives recognition by repeatedly asking the retry matcher for its next state on the given
 * dispatcher until it yields a final match result. Each intermission waits the requested time,
 * then flushes the signature producer, so the next attempt builds a fresh signature at the
 * requested duration.
 */
package app.recognition.match

import app.recognition.audio.SignatureProducer
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.MatchResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class MatchCoordinator(
        private val catalog: Catalog,
        private val retryMatcher: RetryMatcher,
        private val signatureProducer: SignatureProducer,
        private val dispatcher: CoroutineDispatcher) : Recognizer {
    override suspend fun recognize(): MatchResult? {
        var result: MatchResult? = null
        withContext(dispatcher) {
            val min = catalog.minimumQuerySignatureDurationInMs
            var durationMs = min
            while (true) {
                // Checks for cancellation on each pass, since a final result is the loop's only
                // other exit.
                ensureActive()
                val recognized = retryMatcher.nextState(durationMs)
                when (recognized) {
                    is RecognitionState.FinalResult -> {
                        result = recognized.recognitionResult
                        break
                    }
                    is RecognitionState.Intermission -> {
                        // A null retryMs falls back to the minimum, so Intermission(2000, null)
                        // waits 2000 ms and then asks for the catalog minimum duration.
                        durationMs = recognized.retryMs ?: min
                        delay(recognized.recordingIntermissionMs)
                        signatureProducer.flush()
                    }
                }
            }
        }
        return result
    }
}
