package app.recognition.match

import com.sytavio.shazamkit.MatchResult

internal interface Recognizer {
    /**
     * The result of one recognition, or null when there is none.
     */
    suspend fun recognize(): MatchResult?
}
