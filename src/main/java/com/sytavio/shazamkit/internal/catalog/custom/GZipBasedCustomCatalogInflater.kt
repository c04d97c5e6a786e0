/*
 * Decompresses a raw deflate stream of text lines and sorts each line into media items or
 * signatures to build a RawCustomCatalog. Each line goes through the injected mapper, and results
 * matching neither type are not kept.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithMediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithRawSignature
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalog
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalogEntry
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.core.internal.impl.catalog.custom.CustomCatalogInflater

internal class GZipBasedCustomCatalogInflater(
    private val mapStringToRawCustomCatalogEntry: (String) -> RawCustomCatalogEntry
) : CustomCatalogInflater {

    override suspend fun inflate(stream: InputStream): RawCustomCatalog {
        val mediaItems = mutableListOf<IdWithMediaItem>()
        val signatures = mutableListOf<IdWithRawSignature>()
        // Inflating and reading block, so the whole parse runs on the IO dispatcher. The lists are
        // filled inside this block and read only after it returns.
        withContext(Dispatchers.IO) {
            // nowrap: the data is raw deflate without a zlib header
            val inflater = Inflater(true)
            // forEachLine closes the reader chain, and with it the supplied stream, once the last
            // line is read. InputStreamReader decodes with the platform default charset.
            BufferedReader(InputStreamReader(InflaterInputStream(stream, inflater)))
                .forEachLine {
                    when (val parsed = mapStringToRawCustomCatalogEntry(it)) {
                        is IdWithMediaItem -> mediaItems.add(parsed)
                        is IdWithRawSignature -> signatures.add(parsed)
                    }
                }
            // Closing the stream leaves a supplied inflater open, so it is ended here.
            inflater.end()
        }
        // Copies the buffers into new lists so the caller does not share the mutable ones.
        return RawCustomCatalog(mediaItems.toList(), signatures.toList())
    }
}
