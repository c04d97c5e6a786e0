package app.recognition.usecase.model

import app.recognition.SignatureMetadata
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.Match
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.Resources

/**
 * One match of the server's answer, with the answer's resources and the query's start.
 */
internal data class RecognitionMatch(
    val match: Match,
    val resources: Resources?,
    val audioStartTimestamp: SignatureMetadata
)
