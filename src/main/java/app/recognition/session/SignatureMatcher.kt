/*
 * Matches one signature, suspending until its MatchResult is ready.
 */
package app.recognition.session

import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.Signature

internal fun interface SignatureMatcher {
    suspend fun match(signature: Signature): MatchResult
}
