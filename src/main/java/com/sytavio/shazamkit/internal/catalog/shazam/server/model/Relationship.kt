package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

/**
 * The ids of the related resources.
 */
data class Relationship(
    @SerializedName("data") val data: List<Data>?
) {
    data class Data(@SerializedName("id") val id: String?)
}
