/*
 * Holds a signature's raw bytes and duration, with equality based on byte content rather than
 * array identity.
 */
package com.sytavio.shazamkit

import app.recognition.SignatureMetadata

data class Signature internal constructor(
    val dataRepresentation: ByteArray,
    val durationInMs: Long,
    internal val audioStartTimestamp: SignatureMetadata
) {
    /**
     * audioStartTimestamp is left out, so signatures with equal bytes and duration are equal
     * whatever their start metadata.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as Signature
        if (!dataRepresentation.contentEquals(other.dataRepresentation)) return false
        if (durationInMs != other.durationInMs) return false
        return true
    }

    /**
     * Combines the same two fields that equals compares, so equal signatures hash alike.
     */
    override fun hashCode(): Int {
        var result = dataRepresentation.contentHashCode()
        result = 31 * result + durationInMs.hashCode()
        return result
    }
}
