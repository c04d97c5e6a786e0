package sdk.core.internal.impl.catalog.custom

import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature

/**
 * Each signature with the media items of its id in the catalog it came from. A signature's index
 * in [getSignatures] is the id that [getMediaItems] takes, so catalogs that reuse ids don't mix.
 */
internal class CustomCatalogContents {
    private val signatures = mutableListOf<RawSignature>()
    private val mediaItems = mutableListOf<List<MediaItem>>()

    @Synchronized
    fun addCatalog(catalog: RawCustomCatalog) {
        val itemsById = catalog.mediaItems.groupBy({ it.id }, { it.mediaItem })
        for (entry in catalog.signatures) {
            signatures.add(entry.signature)
            mediaItems.add(itemsById[entry.id].orEmpty())
        }
    }

    @Synchronized
    fun getSignatures(): Array<RawSignature> = signatures.toTypedArray()

    @Synchronized
    fun getMediaItems(id: Int): List<MediaItem> = mediaItems[id]
}
