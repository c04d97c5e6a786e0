/*
 * Top level of a JSON reply; results and resources are each nullable, so either may be absent.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

internal data class ResponseBody(
    @SerializedName("results")
    val results: Results?,

    @SerializedName("resources")
    val resources: Resources?
)
