package com.sytavio.shazamkit

import app.recognition.SignatureMetadata

/**
 * A [MediaItem] with the details of a match. In addition to the [MediaItem] info:
 * - [predictedCurrentMatchOffset] : [matchOffsetInMs] adjusted by the audio start timestamp.
 * - [matchOffsetInMs] : The match offset, in milliseconds.
 * - [frequencySkew] : Frequency skew ratio of the match.
 * - [speedSkew] : Speed skew ratio of the match.
 */
public class MatchedMediaItem(
       mediaItem: MediaItem,
       internal val speedSkew: Float? = null,
       public val frequencySkew: Float? = null,
       public val matchOffsetInMs: Float? = null,
       internal val audioStartTimestamp: SignatureMetadata
) : MediaItem(mediaItem) {

    /**
     * Null when matchOffsetInMs is null. Recomputed on each read from the elapsed time, e.g. an
     * offset of 5000 with 1200 elapsed gives 6200.
     */
    public  val predictedCurrentMatchOffset: Float?
        get() = matchOffsetInMs?.let { it + audioStartTimestamp.elapsedMs() }

    // The audio start timestamp takes no part in equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a MatchedMediaItem never equals a plain MediaItem with
        // the same base fields.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as MatchedMediaItem

        if (speedSkew != other.speedSkew) return false
        if (frequencySkew != other.frequencySkew) return false
        if (matchOffsetInMs != other.matchOffsetInMs) return false

        return true
    }

    /**
     * Mixes only the fields equals compares, so equal items always hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (speedSkew?.hashCode() ?: 0)
        result = 31 * result + (frequencySkew?.hashCode() ?: 0)
        result = 31 * result + (matchOffsetInMs?.hashCode() ?: 0)
        return result
    }
}
