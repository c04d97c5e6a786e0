package com.sytavio.shazamkit.internal.catalog.custom.model

import com.sytavio.shazamkit.MediaItem

/**
 * One line of a catalog file: a media item or a reference signature, under the id that joins them.
 */
internal sealed interface RawCustomCatalogEntry

internal data class IdWithMediaItem(val id: String, val mediaItem: MediaItem) : RawCustomCatalogEntry

internal data class IdWithRawSignature(val id: String, val signature: RawSignature) : RawCustomCatalogEntry
