/*
 * Why a recognition failed: its match error and, optionally, the underlying cause.
 */
package app.recognition.usecase.model

import com.sytavio.shazamkit.MatchError

internal data class RecognitionFailure(val matchError: MatchError, val cause: Throwable? = null)
