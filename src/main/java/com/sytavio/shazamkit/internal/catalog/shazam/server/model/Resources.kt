/*
 * The resources of a server answer, keyed by id; a match's id indexes shazamSongs, whose
 * relationships point into songs.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

internal data class Resources(
    @SerializedName("shazamSongs")
    val shazamSongs: Map<String, ShazamSong>?,

    @SerializedName("songs")
    val songs: Map<String, ResourcesSong>?
)
