/*
 * Models the outcome of one match attempt as three cases; each carries the query signature, which
 * only an error may lack.
 */
package com.sytavio.shazamkit

/**
 * Sealed, so a `when` over a result is exhaustive with just these three subclasses.
 */
public sealed class MatchResult {

    public data class Match(
            public val matchedMediaItems: List<MatchedMediaItem>,
            public val querySignature: Signature
    ) : MatchResult()

    public data class NoMatch(
            public val querySignature: Signature
    ) : MatchResult()

    public data class Error(
            public val exception: ShazamKitMatchException,
            public val querySignature: Signature?
    ) : MatchResult()
}
