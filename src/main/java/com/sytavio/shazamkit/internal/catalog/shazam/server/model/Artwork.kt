/*
 * A song's artwork; the mapper reads only its url string.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

internal data class Artwork(
    @SerializedName("url")
    val url: String?
)
