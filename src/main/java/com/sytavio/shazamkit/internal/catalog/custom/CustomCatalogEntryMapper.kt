package com.sytavio.shazamkit.internal.catalog.custom

import com.google.gson.Gson
import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithMediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithRawSignature
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalogEntry
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import java.util.Base64

/**
 * Reads one catalog line, a JSON object: {"id", "signature": base64 of the signature's bytes} or
 * {"id", "mediaItem": the MediaItem's map under its sh_ keys}.
 */
internal object CustomCatalogEntryMapper : (String) -> RawCustomCatalogEntry {
    private class Line(val id: String, val signature: String?, val mediaItem: Map<String, Any?>?)

    private val gson = Gson()

    override fun invoke(line: String): RawCustomCatalogEntry {
        val parsed = gson.fromJson(line, Line::class.java)
        return if (parsed.signature != null) {
            IdWithRawSignature(parsed.id, RawSignature(Base64.getDecoder().decode(parsed.signature)))
        } else {
            IdWithMediaItem(parsed.id, MediaItem(requireNotNull(parsed.mediaItem) { "No signature or mediaItem: $line" }))
        }
    }
}
