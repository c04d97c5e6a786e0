package sdk.core.internal.impl.catalog.custom

import com.sytavio.shazamkit.Signature
import sdk.core.internal.impl.catalog.custom.result.SearchResult

/**
 * A catalog that is made ready before it is searched.
 */
internal interface PreparableCatalog {
    suspend fun prepareForRecognition()

    suspend fun search(signature: Signature): SearchResult
}
