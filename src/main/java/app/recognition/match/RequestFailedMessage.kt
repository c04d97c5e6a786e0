/*
 * Builds, on demand, the log text for a failed recognition request.
 */
package app.recognition.match

import app.recognition.usecase.model.RecognitionFailure

internal class RequestFailedMessage(private val cause: RecognitionFailure) : () -> String {
    override fun invoke() = "Request failed: $cause"
}
