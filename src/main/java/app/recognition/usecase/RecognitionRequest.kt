/*
 * Identifies one recognition request; the server use case puts the id into the request path.
 */
package app.recognition.usecase

import java.util.UUID

internal data class RecognitionRequest(val requestId: UUID)
