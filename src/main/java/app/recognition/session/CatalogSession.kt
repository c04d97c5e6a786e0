package app.recognition.session

import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.Session
import com.sytavio.shazamkit.ShazamKitException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import sdk.core.internal.impl.catalog.custom.PreparableCatalog

/**
 * Implementation of [Session].
 *
 * @param catalog The [Catalog] to match against.
 * @param matcherProvider Component responsible for retrieving or creating a [SignatureMatcher] for a given [catalog].
 * @see Session.match
 */
internal class CatalogSession(
    override val catalog: Catalog,
    private val matcherProvider: MatcherProvider
) : Session {

    /**
     * @see Session.match
     */
    override suspend fun match(signature: Signature): MatchResult =
        matcherProvider.matcherFor(catalog).match(signature)

    companion object {

        /**
         * Creates a new [Session] for a provided [Catalog] and a [MatcherProvider].
         *
         * @param catalog The [Catalog] to match against.
         * @param matcherProvider This component is responsible for initializing or providing a [SignatureMatcher] for
         * the given [catalog].
         * @return A successful [ShazamKitResult] containing the new [Session].
         */
        suspend fun createSession(
            catalog: Catalog,
            matcherProvider: MatcherProvider
        ): ShazamKitResult<ShazamKitException, Session> {
            // Preparation happens before the session exists, so match never runs against an
            // unprepared catalog.
            if (catalog is PreparableCatalog) {
                catalog.prepareForRecognition()
            }
            // This function never returns a Failure. The matcher is looked up on each match call,
            // not here.
            return ShazamKitResult.Success(CatalogSession(catalog, matcherProvider))
        }
    }
}
