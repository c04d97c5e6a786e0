/*
 * Feeds PCM16 audio into SigX and builds Signature objects from its current state. append stores
 * the first timestamp, passes the samples on and grows accumulatedDuration. generateSignature
 * reads the signature at once, while generateSignatureAfter suspends until enough audio has
 * arrived. resetState clears all three so that a new recording can start.
 */
package app.recognition.signing

import android.util.Log
import app.logging.DebugFlags
import app.match.normalize.TimedSignatureSource
import app.recognition.SignatureMetadata
import app.recognition.TimeProvider
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.SignatureGenerator
import com.sytavio.sigx.SigX
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

internal class SigXSignatureGenerator(
    val sigX: SigX,
    val calculateAudioDurationFromByteLength: (Int) -> Long,
    val timeProvider: TimeProvider
) : SignatureGenerator, TimedSignatureSource
{

    // Zero means nothing has been appended since creation or the last reset, and only then does
    // append take the given timestamp.
    private var startTimestamp: Long = 0
    // Total duration in milliseconds of the audio appended so far
    val accumulatedDuration : MutableStateFlow<Long> = MutableStateFlow(0)

    @Synchronized override fun append(audioData: ByteArray, length: Int, timestamp: Long) {
        if (startTimestamp == 0L){
            startTimestamp = timestamp
        }
        // length counts bytes and each PCM16 sample takes two, so 4096 bytes become 2048 samples.
        sigX.flow(audioData, length / 2)

        val newAccumulatedSignatureDuration = accumulatedDuration.value + calculateAudioDurationFromByteLength(length)
        accumulatedDuration.tryEmit(newAccumulatedSignatureDuration)
    }

    override fun generateSignature(): Signature {

        return try {
            val sigData = sigX.signature
            // Whole milliseconds, truncated, so 3.2567 s gives 3256.
            val sigLength : Long = (sigX.sampleSeconds * 1000).toLong()
            Signature(sigData, sigLength, SignatureMetadata(timeProvider, startTimestamp))
        } catch (e : Exception) {
            if (DebugFlags.loggingEnabled) {
                Log.i("ShazamKit", "Signature generation error $e")
            }
            Signature(ByteArray(0), 0, SignatureMetadata(timeProvider, startTimestamp))
        }
    }

    override suspend fun generateSignatureAfter(timestampMs: Long): Signature {

        // Suspends until the appended audio exceeds timestampMs. With 1000 ms appended, a call for
        // 1500 waits for further appends.
        accumulatedDuration.first { it > timestampMs }

        return try {
            val sigData = sigX.signature
            val sigLength : Long = (sigX.sampleSeconds * 1000).toLong()
            Signature(sigData, sigLength, SignatureMetadata(timeProvider, startTimestamp))
        } catch (e : Exception) {
            if (DebugFlags.loggingEnabled) {
                Log.i("ShazamKit", "Signature generation error $e")
            }
            Signature(ByteArray(0), 0, SignatureMetadata(timeProvider, startTimestamp))
        }
    }

    @Synchronized fun resetState() {
        try {
            sigX.reset()
        } catch (e: Exception) {
            if (DebugFlags.loggingEnabled) Log.i("ShazamKit", "Unable to reset ShazamKit Core component.")
        }

        this.startTimestamp = 0
        this.accumulatedDuration.tryEmit(0)
    }

    fun finalize() {
        sigX.close()
    }
}
