/*
 * One song resource: its id and attributes, which fill most of a media item.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

internal data class ResourcesSong(
    @SerializedName("id")
    val id: String?,

    @SerializedName("attributes")
    val attributes: ResourcesSongAttributes?
)
