/*
 * Groups songs by string key, so each key holds one song.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

data class ShazamSongs(
    val shazamSongs: Map<String, ShazamSong>
)
