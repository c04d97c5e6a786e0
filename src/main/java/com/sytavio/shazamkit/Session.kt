package com.sytavio.shazamkit

/**
 * Matches signatures against its [catalog].
 */
interface Session {
    val catalog: Catalog

    suspend fun match(signature: Signature): MatchResult
}
