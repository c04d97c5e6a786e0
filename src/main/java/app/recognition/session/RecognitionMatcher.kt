/*
 * Turns a signature into a MatchResult by passing it to RecognitionUseCase under a fresh request,
 * then mapping the outcome. A Failure becomes Error through the injected error mapper. A Success
 * with an empty match list becomes NoMatch. Any other Success becomes Match, with each recognition
 * match converted by the injected item mapper. Every result carries the original signature back to
 * the caller.
 */
package app.recognition.session

import app.recognition.usecase.RecognitionRequest
import app.recognition.usecase.RecognitionUseCase
import app.recognition.usecase.model.RecognitionFailure
import app.recognition.usecase.model.RecognitionMatch
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.ShazamKitMatchException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import java.util.UUID

internal class RecognitionMatcher(
    private val recognitionUseCase: RecognitionUseCase,
    private val mapMatchToMatchedMediaItem: (RecognitionMatch) -> MatchedMediaItem,
    private val mapRecognitionErrorToShazamKitMatchException: (RecognitionFailure) -> ShazamKitMatchException
) : SignatureMatcher {
    /**
     * Match a signature against the catalog.
     *
     * @param signature A [Signature] object
     * @return An object that represents the result of the match
     * @see SignatureMatcher.match
     */
    override suspend fun match(signature: Signature): MatchResult {
        // Each call draws its own random id, so matching the same signature twice makes two
        // distinct requests.
        val requestId = UUID.randomUUID()
        val recognitionRequest = RecognitionRequest(requestId = requestId)
        return when (val result = recognitionUseCase.recognize(signature, recognitionRequest)) {
            is ShazamKitResult.Failure -> {
                MatchResult.Error(mapRecognitionErrorToShazamKitMatchException(result.reason), signature)
            }
            is ShazamKitResult.Success -> {
                val matches = result.data.matches
                if (matches.isEmpty()) MatchResult.NoMatch(signature)
                else MatchResult.Match(
                    matches.map(mapMatchToMatchedMediaItem),
                    signature
                )
            }
        }
    }
}
