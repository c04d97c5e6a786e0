/*
 * Recognizes one signature for one request and gives either the recognition result or a failure;
 * the server implementation posts the signature to the catalog server.
 */
package app.recognition.usecase

import app.recognition.usecase.model.RecognitionFailure
import app.recognition.usecase.model.RecognitionResult
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature

internal interface RecognitionUseCase {
    suspend fun recognize(
        signature: Signature,
        recognitionRequest: RecognitionRequest
    ): ShazamKitResult<RecognitionFailure, RecognitionResult>
}
