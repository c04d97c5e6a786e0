package unnamed

import android.util.Log
import app.logging.DebugFlags
import com.sytavio.shazamkit.ShazamKitResult

/**
 * Turns a [Result] into a [ShazamKitResult], its failure mapped by [mapper].
 */
internal fun <T, E> Result<T>.mapError(mapper: (Throwable) -> E): ShazamKitResult<E, T> =
    fold({ ShazamKitResult.Success(it) }, { ShazamKitResult.Failure(mapper(it)) })

internal fun reportError(throwable: Throwable) {
    if (DebugFlags.loggingEnabled) {
        Log.e("ShazamKit", "Error: $throwable", throwable)
    }
}
