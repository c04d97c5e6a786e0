package app.recognition.match

import app.remote.response.RecognitionFailure

internal class RequestFailedMessage(private val cause: RecognitionFailure) : () -> String {
    /**
     * Text is built on each invocation, not at construction.
     */
    override fun invoke() = "Request failed: $cause"
}
