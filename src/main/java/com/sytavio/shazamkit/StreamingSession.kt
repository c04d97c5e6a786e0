package com.sytavio.shazamkit

import kotlinx.coroutines.flow.Flow

/**
 * Recognises a live audio stream against its [catalog].
 */
interface StreamingSession {
    val catalog: Catalog

    /**
     * Takes recorded PCM16 audio as [SignatureGenerator.append] does.
     */
    fun matchStream(audioData: ByteArray, meaningfulLengthInBytes: Int, timestamp: Long)

    /**
     * Recognition runs while this flow is collected, one result after another.
     */
    fun recognitionResults(): Flow<MatchResult>
}
