/*
 * Builds a progressive SigX at the configured rate and wraps it in a SigXSignatureGenerator,
 * together with a DurationCalculator for that same rate and the default time provider. Any
 * exception here becomes a Failure with ERROR_LOADING_SHAZAM_CORE instead of being thrown,
 * including one from SampleRate.fromInt.
 */
package app.recognition.signing

import app.recognition.TimeProviders
import com.sytavio.shazamkit.AudioSampleRateInHz
import com.sytavio.shazamkit.InternalError
import com.sytavio.shazamkit.ShazamKitException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.sig.SampleRate
import com.sytavio.sig.SigOptions
import com.sytavio.sig.SigType
import com.sytavio.sigx.SigX

internal class SigXLoader(private val sampleRate: AudioSampleRateInHz) {

    suspend fun load(): ShazamKitResult<ShazamKitException, SigXSignatureGenerator> {

        val sigX = runCatching {
            SigX(SigType.PROGRESSIVE, SampleRate.fromInt(sampleRate.value), SigOptions.NORMAL).also {
                // The native libraries are loaded after the SigX object is built, and only if SigX
                // reports them as not yet loaded.
                if (!SigX.isLoaded()) {
                    for (lib in SigX.libToLoad) {
                        System.loadLibrary(lib)
                    }
                }
            }
        }.getOrElse { return ShazamKitResult.Failure(ShazamKitException(InternalError.ERROR_LOADING_SHAZAM_CORE, it)) }

        return ShazamKitResult.Success(SigXSignatureGenerator( sigX, DurationCalculator(sampleRate), TimeProviders.DEFAULT))
    }
}
