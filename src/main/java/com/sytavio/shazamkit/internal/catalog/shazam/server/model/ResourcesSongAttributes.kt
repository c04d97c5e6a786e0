/*
 * Holds the attributes of one song resource as Gson reads them from JSON. Each property is bound
 * to the JSON key named in its SerializedName annotation, so renaming a Kotlin property does not
 * change which key it reads.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

/**
 * Most properties are nullable, so a key missing from the payload can leave null; genreNames is
 * the only one typed non-null without a default value.
 */
internal data class ResourcesSongAttributes(
    @SerializedName("previews")
    val previews: List<Preview> = emptyList(),

    @SerializedName("artwork")
    val artwork: Artwork?,

    @SerializedName("artistName")
    val artistName: String?,

    @SerializedName("url")
    val url: String?,

    @SerializedName("discNumber")
    val discNumber: Int? = null,

    @SerializedName("genreNames")
    val genreNames: List<String>,

    @SerializedName("durationInMillis")
    val durationInMillis: Long? = null,

    @SerializedName("releaseDate")
    val releaseDate: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("isrc")
    val isrc: String? = null,

    @SerializedName("hasLyrics")
    val hasLyrics: Boolean? = null,

    @SerializedName("albumName")
    val albumName: String?,

    @SerializedName("playParams")
    val playParams: PlayParams? = null,

    @SerializedName("trackNumber")
    val trackNumber: Int? = null,

    @SerializedName("contentRating")
    val contentRating: String?
)
