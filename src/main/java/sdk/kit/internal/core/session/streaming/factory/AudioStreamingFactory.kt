/*
 * Builds a streaming session for a catalog and sample rate. The signature core is loaded first,
 * and its failure is returned unchanged before anything else is made. A PreparableCatalog is made
 * ready before any producer exists. The ring buffer is sized from the catalog's maximum query
 * duration, and the same generator object goes to both the signature producer and RetryMatcher, so
 * both work from one stream of audio.
 */
package sdk.kit.internal.core.session.streaming.factory

import app.match.timeline.TimelineFactory
import app.recognition.audio.AudioChunk
import app.recognition.audio.ByteArrayCopier
import app.recognition.audio.RingBufferReader
import app.recognition.audio.SignatureProducerImpl
import app.recognition.match.MatchCoordinator
import app.recognition.match.RetryMatcher
import app.recognition.signing.DurationCalculator
import app.recognition.signing.SigXLoader
import com.sytavio.shazamkit.AudioSampleRateInHz
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.ShazamKitException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.StreamingSession
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import sdk.core.internal.impl.catalog.custom.PreparableCatalog
import sdk.kit.internal.core.session.streaming.AudioStreamingSession

internal object AudioStreamingFactory {

    suspend fun create(
        catalog: Catalog,
        audioRecordReadBufferSize: Int,
        audioSampleRateInHz: AudioSampleRateInHz
    ): ShazamKitResult<ShazamKitException, StreamingSession> {
        val signatureGenerator = when (val loaded = SigXLoader(audioSampleRateInHz).load()) {
            is ShazamKitResult.Failure -> return loaded
            is ShazamKitResult.Success -> loaded.data
        }
        if (catalog is PreparableCatalog) {
            catalog.prepareForRecognition()
        }
        // The ring holds the audio of one signature of the catalog's maximum duration.
        val bytesForMaximum = catalog.maximumQuerySignatureDurationInMs * audioSampleRateInHz.value * 2 / 1000
        // Worked example: a 10000 ms maximum at 16000 Hz is 10000 * 16000 * 2 / 1000 = 320000
        // bytes, where 2 is the bytes per 16-bit sample. With 3200-byte reads that is 100 chunks,
        // plus 1 for the remainder the integer division drops, giving 101.
        val ringBuffer = RingBufferReader<AudioChunk>((bytesForMaximum / audioRecordReadBufferSize + 1).toInt())
        // Each session gets its own single-thread executor for signature production.
        val signatureProducer = SignatureProducerImpl(
            Executors.newSingleThreadExecutor(), signatureGenerator, ringBuffer, catalog
        )
        // The generator serves as RetryMatcher's timed signature source, and matching runs on the
        // Default dispatcher.
        val recognizer = MatchCoordinator(
            catalog, RetryMatcher(signatureGenerator, catalog), signatureProducer, Dispatchers.Default
        )
        // The session cuts its input into chunks of the read buffer size, the same unit the ring
        // buffer was sized in.
        return ShazamKitResult.Success(
            AudioStreamingSession(
                catalog, audioRecordReadBufferSize, ringBuffer, ByteArrayCopier,
                DurationCalculator(audioSampleRateInHz), signatureProducer, recognizer, TimelineFactory()
            )
        )
    }
}
