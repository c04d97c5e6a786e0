/*
 * Carries the matches, retry entry and exceptions of a reply; every property has a default, so
 * Gson keeps those for missing keys.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

internal data class Results(
    @SerializedName("matches")
    val matches: List<Match> = emptyList(),

    @SerializedName("retry")
    val retry: Retry? = null,

    @SerializedName("exceptions")
    val exceptions: List<Exceptions> = emptyList()
)
