/*
 * Describes one song resource read by Gson: identity strings, plus optional attributes, related
 * songs and meta, each null when absent.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

data class ShazamSong(
    @SerializedName("id") val id: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("href") val href: String?,
    @SerializedName("attributes") val attributes: Attributes? = null,
    @SerializedName("relationships") val relationships: ShazamSongRelationships? = null,
    @SerializedName("meta") val meta: Meta? = null
)
