/*
 * Maps song resources by string key; Gson reads them from the JSON key songs.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

internal data class ResourcesSongs(
    val songs: Map<String, ResourcesSong>
)
