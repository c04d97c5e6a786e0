/*
 * Streams live audio into recognition. `matchStream` cuts the caller's audio into fixed-size
 * chunks with their own timestamps and writes them to the ring buffer that the signature producer
 * reads. `recognitionResults` asks the recognizer for one result after another, flushing the
 * producer between them. Each result is emitted, and after a Match that match's timeline flow
 * follows it until the next result replaces it. Collecting the flow starts the producer and ending
 * it stops the producer, so chunks written while nobody collects wait in the ring buffer.
 */
package sdk.kit.internal.core.session.streaming

import app.match.timeline.MatchFlowProvider
import app.recognition.audio.ArrayCopier
import app.recognition.audio.AudioChunk
import app.recognition.audio.RingBufferReader
import app.recognition.audio.SignatureProducer
import app.recognition.match.Recognizer
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.StreamingSession
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

/**
 * Audio goes in chunks of [chunkSizeInBytes] into [ringBuffer], which [signatureProducer] reads
 * while the results are collected. After each Match its timeline follows, until the next
 * recognition's result takes its place.
 */
internal class AudioStreamingSession(
    override val catalog: Catalog,
    private val chunkSizeInBytes: Int,
    private val ringBuffer: RingBufferReader<AudioChunk>,
    private val arrayCopier: ArrayCopier,
    private val calculateAudioDurationFromByteLength: (Int) -> Long,
    private val signatureProducer: SignatureProducer,
    private val recognizer: Recognizer,
    private val timelineFor: (MatchResult.Match) -> MatchFlowProvider
) : StreamingSession {

    /**
     * With 3200-byte chunks and 8000 meaningful bytes, the offsets are 0, 3200 and 6400, with
     * lengths 3200, 3200 and 1600. Each chunk's timestamp is the given timestamp plus the duration
     * of the bytes before it. A length of 0 writes nothing.
     */
    override fun matchStream(audioData: ByteArray, meaningfulLengthInBytes: Int, timestamp: Long) {
        for (offset in 0 until meaningfulLengthInBytes step chunkSizeInBytes) {
            val length = minOf(chunkSizeInBytes, meaningfulLengthInBytes - offset)
            // Every chunk gets a new full-size array, so the caller's array is never kept; in the
            // last chunk, `length` marks how many bytes count.
            val samples = ByteArray(chunkSizeInBytes)
            arrayCopier.copy(audioData, offset, samples, 0, length)
            ringBuffer.write(AudioChunk(samples, length, timestamp + calculateAudioDurationFromByteLength(offset)))
        }
    }

    /**
     * transformLatest is an experimental coroutines API, hence the opt-in.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun recognitionResults(): Flow<MatchResult> = flow {
        while (true) {
            // A null result ends the loop, and with it the flow.
            emit(recognizer.recognize() ?: break)
            // The next recognition starts a new signature.
            signatureProducer.flush()
        }
    }.transformLatest { result ->
        emit(result)
        // transformLatest cancels this timeline as soon as the loop above emits the next result.
        if (result is MatchResult.Match) {
            emitAll(timelineFor(result).matchFlow())
        }
    }
        .onStart { signatureProducer.start(true) }
        .onCompletion { signatureProducer.stop() }
}
