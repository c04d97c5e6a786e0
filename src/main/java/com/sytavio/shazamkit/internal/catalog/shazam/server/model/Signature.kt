/*
 * Carries a signature as an optional URI string read from "uri".
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

data class Signature(
    @SerializedName("uri") val uri: String?
)
