/*
 * Wraps a read-only map of string keys to raw values and exposes typed getters that convert on
 * read. Text fields use toString, links are parsed into URLs, and genres and ranges are decoded
 * from lists. Conversion failures become null or an empty list instead of exceptions. The internal
 * mediaItem factory builds the map, skipping null arguments, and equality and hashing depend on
 * the map alone.
 */
package com.sytavio.shazamkit

import java.net.URL

open class MediaItem internal constructor(private val parameters: Map<String, Any?>) {

    /**
     * Reuses the source item's map rather than building a new one, so the new instance reads
     * exactly the same values.
     */
    constructor(mediaItem: MediaItem) : this(mediaItem.parameters)

    fun getTitle(): String? = parameters[TITLE]?.toString()

    fun getShazamID(): String? = parameters[SHAZAM_ID]?.toString()

    fun getSubtitle(): String? = parameters[SUBTITLE]?.toString()

    fun getArtist(): String? = parameters[ARTIST]?.toString()

    fun getWebURL(): URL? = parameters[WEB_URL].toUrl()

    fun getAppleMusicID(): String? = parameters[APPLE_MUSIC_ID]?.toString()

    fun getAppleMusicURL(): URL? = parameters[APPLE_MUSIC_URL].toUrl()

    fun getArtworkURL(): URL? = parameters[ARTWORK_URL].toUrl()

    fun getVideoURL(): URL? = parameters[VIDEO_URL].toUrl()

    /**
     * Any stored value is read through its text, so only "true" in any letter case gives true.
     * Other text, such as "yes", gives false rather than null, and null means the key is absent.
     */
    fun getExplicitContent(): Boolean? = parameters[EXPLICIT_CONTENT]?.toString()?.toBoolean()

    /**
     * A stored list is returned as is. Any other value is wrapped as a one-item list of its text,
     * and an absent key gives an empty list.
     */
    @Suppress("UNCHECKED_CAST")
    fun getGenres(): List<String> =
        parameters[GENRES] as? List<String> ?: listOfNotNull(parameters[GENRES]?.toString())

    fun getIsrc(): String? = parameters[ISRC_CODE]?.toString()

    /**
     * Decoded again on every access. Malformed data gives an empty list.
     */
    val timeRanges: List<HalfClosedDoubleRange> get() =
        parameters[TIME_RANGES]?.toRanges().orEmpty()

    /**
     * The factory never stores this key, so items it builds always return an empty list here.
     */
    val frequencySkewRanges: List<HalfClosedDoubleRange> get() =
        parameters[FREQUENCY_SKEW_RANGES]?.toRanges().orEmpty()

    /**
     * Entries are ranges, as the factory stores them, or lists of bounds. One bad entry, such as
     * another type, fewer than two items or a non-number, fails the whole list. Callers then see
     * an empty list, not a partial one.
     */
    private fun Any.toRanges(): List<HalfClosedDoubleRange>? = safely {
        (this as? List<*>)?.map { it as? HalfClosedDoubleRange ?: (it as List<*>).toRange() }.orEmpty()
    }

    /**
     * Only the first two items are read and any extra ones are ignored. For example, [1, 2.5]
     * gives lowerBound 1.0 and upperBound 2.5.
     */
    private fun List<*>.toRange() = HalfClosedDoubleRange(
        lowerBound = (this[0] as Number).toDouble(),
        upperBound = (this[1] as Number).toDouble()
    )

    /**
     * URL values stored by the factory are turned back into text and parsed again. A string the
     * URL constructor rejects, such as one without a protocol, gives null, and so does a missing
     * key.
     */
    private fun Any?.toUrl(): URL? = safely {
        this?.run { URL(this.toString()) }
    }

    // Any failure yields null instead of being thrown.
    @Suppress("TooGenericExceptionCaught")
    private inline fun <reified T> safely(block: () -> T?): T? = try {
        block()
    } catch (e: Throwable) {
        null
    }

    /**
     * Returns the raw stored value, including keys that have no typed getter.
     */
    operator fun get(key: String): Any? = parameters[key]

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the same runtime class, so a subclass instance never equals a plain MediaItem
        // holding the same map.
        if (other?.javaClass != javaClass) return false
        other as MediaItem
        if (parameters != other.parameters) return false
        return true
    }

    /**
     * Matches equals, which compares only the map contents.
     */
    override fun hashCode(): Int = parameters.hashCode()

    override fun toString(): String = "MediaItem($parameters)"

    companion object {
        const val TITLE = "sh_title"
        const val SUBTITLE = "sh_subtitle"
        const val ARTIST = "sh_artist"
        const val GENRES = "sh_genres"
        const val APPLE_MUSIC_ID = "sh_appleMusicID"
        const val EXPLICIT_CONTENT = "sh_explicitContent"
        const val SHAZAM_ID = "sh_shazamID"
        const val WEB_URL = "sh_webURL"
        const val VIDEO_URL = "sh_videoURL"
        const val ARTWORK_URL = "sh_artworkURL"
        const val APPLE_MUSIC_URL = "sh_appleMusicURL"
        const val ISRC_CODE = "sh_isrc"
        const val TIME_RANGES = "sh_timeRanges"
        const val FREQUENCY_SKEW_RANGES = "sh_frequencySkewRanges"

        @Suppress("LongParameterList")
        internal fun mediaItem(
            shazamId: String? = null,
            title: String? = null,
            subtitle: String? = null,
            artist: String? = null,
            webURL: URL? = null,
            appleMusicURL: URL? = null,
            appleMusicID: String? = null,
            artworkURL: URL? = null,
            videoURL: URL? = null,
            genres: List<String> = listOf(),
            explicitContent: Boolean? = null,
            isrc: String? = null,
            timeRanges: List<HalfClosedDoubleRange>? = null,
        ): MediaItem {
            // Null arguments are never put, so their getters see an absent key. toMap hands the
            // instance a read-only copy of the builder's mutable map.
            return MediaItem(
                mutableMapOf<String, Any>().apply {
                    shazamId?.run { put(SHAZAM_ID, shazamId) }
                    title?.run { put(TITLE, title) }
                    subtitle?.run { put(SUBTITLE, subtitle) }
                    artist?.run { put(ARTIST, artist) }
                    webURL?.run { put(WEB_URL, webURL) }
                    appleMusicURL?.run { put(APPLE_MUSIC_URL, appleMusicURL) }
                    appleMusicID?.run { put(APPLE_MUSIC_ID, appleMusicID) }
                    artworkURL?.run { put(ARTWORK_URL, artworkURL) }
                    videoURL?.run { put(VIDEO_URL, videoURL) }
                    // Always stored, even when empty, so getGenres reads the list directly.
                    put(GENRES, genres)
                    explicitContent?.run { put(EXPLICIT_CONTENT, explicitContent) }
                    isrc?.run { put(ISRC_CODE, isrc) }
                    timeRanges?.run { put(TIME_RANGES, timeRanges) }
                }.toMap()
            )
        }
    }
}
