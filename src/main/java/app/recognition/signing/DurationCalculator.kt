package app.recognition.signing

import com.sytavio.shazamkit.AudioSampleRateInHz

/**
 * Converts a length of PCM16 audio data in bytes into its duration in milliseconds.
 */
class DurationCalculator (private val audioSampleRateInHz: AudioSampleRateInHz) : (Int) -> Long {

    override operator fun invoke(lengthInBytes: Int) : Long {
        val lengthInPCM16Samples = lengthInBytes / 2
        // Integer division truncates: 32000 bytes at 16000 Hz is 16000 samples, so 1000 ms.
        return (1000 * lengthInPCM16Samples / audioSampleRateInHz.value).toLong()
    }
}
