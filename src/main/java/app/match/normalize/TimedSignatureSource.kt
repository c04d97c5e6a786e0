package app.match.normalize

import com.sytavio.shazamkit.Signature

interface TimedSignatureSource {
    /**
     * Suspends until the audio appended is longer than [timestampMs], then gives its signature.
     */
    suspend fun generateSignatureAfter(timestampMs: Long): Signature
}
