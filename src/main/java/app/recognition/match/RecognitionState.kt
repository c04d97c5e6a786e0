/*
 * Models the outcome of one matching step: either wait and retry, or finish with a result.
 */
package app.recognition.match

import com.sytavio.shazamkit.MatchResult

    internal sealed class RecognitionState {
        data class Intermission(val recordingIntermissionMs: Long, val retryMs: Long?) : RecognitionState()
        data class FinalResult(val recognitionResult: MatchResult) : RecognitionState()
    }
