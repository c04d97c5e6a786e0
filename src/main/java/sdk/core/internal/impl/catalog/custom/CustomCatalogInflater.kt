/*
 * Reads a whole catalog stream into its media items and signatures, suspending while it works.
 */
package sdk.core.internal.impl.catalog.custom

import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import java.io.InputStream

internal interface CustomCatalogInflater {
    suspend fun inflate(stream: InputStream): RawCustomCatalog
}
