/*
 * Holds a server retry hint read by Gson: an optional retry delay and a recording pause defaulting
 * to 30000 ms.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

data class Retry(
    @SerializedName("retryInMilliseconds") val retryInMilliseconds: Long? = null,
    @SerializedName("recordingIntermissionInMilliseconds") val recordingIntermissionInMilliseconds: Long = 30000
)
