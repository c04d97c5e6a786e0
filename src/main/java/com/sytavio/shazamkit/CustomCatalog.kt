package com.sytavio.shazamkit

import java.io.InputStream

/**
 * An on-device catalog, filled from catalog files.
 */
interface CustomCatalog : Catalog {

    suspend fun addFromCatalog(stream: InputStream): ShazamKitResult<ShazamKitException, Unit>
}
