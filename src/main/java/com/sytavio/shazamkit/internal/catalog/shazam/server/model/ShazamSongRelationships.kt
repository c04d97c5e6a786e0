/*
 * Links a song to related songs through one nullable Relationship.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

data class ShazamSongRelationships(
    @SerializedName("songs") val songs: Relationship?
)
