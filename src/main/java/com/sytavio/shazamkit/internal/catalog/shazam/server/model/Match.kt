package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

/**
 * One matched song: its id among the resources, where the query starts in it, in seconds, and the
 * skews.
 */
internal data class Match(
    @SerializedName("id")
    val id: String?,

    @SerializedName("offset")
    val offset: Double?,

    @SerializedName("timeskew")
    val timeskew: Float?,

    @SerializedName("frequencyskew")
    val frequencyskew: Float?
)
