/*
 * Chooses the signature matcher to use for a given catalog.
 */
package app.recognition.session

import com.sytavio.shazamkit.Catalog

internal interface MatcherProvider {
    fun matcherFor(catalog: Catalog): SignatureMatcher
}
