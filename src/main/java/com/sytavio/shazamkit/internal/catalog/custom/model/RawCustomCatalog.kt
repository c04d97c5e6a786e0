/*
 * A parsed catalog file: its media items and its signatures, each under its id.
 */
package com.sytavio.shazamkit.internal.catalog.custom.model

internal data class RawCustomCatalog(
    val mediaItems: List<IdWithMediaItem>,
    val signatures: List<IdWithRawSignature>
)
