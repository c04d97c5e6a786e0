/*
 * Converts the server's recognition data into the public types. RecognitionMatchMapper looks up
 * the match's Shazam song in the resources by its id. It then looks up the first related song by
 * that song's id, and fills the media item from both, preferring Shazam song attributes and
 * falling back to the song's. RecognitionFailureMapper carries a failure's match error and cause
 * over into a ShazamKitMatchException.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server

import app.recognition.usecase.model.RecognitionFailure
import app.recognition.usecase.model.RecognitionMatch
import com.sytavio.shazamkit.MatchedMediaItem
import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.ShazamKitMatchException
import java.net.URL

/**
 * Builds the media item of a server match from the song resources that the match's id names, and
 * its related song; the offset comes in seconds.
 */
internal object RecognitionMatchMapper : (RecognitionMatch) -> MatchedMediaItem {
    override fun invoke(recognitionMatch: RecognitionMatch): MatchedMediaItem {
        val match = recognitionMatch.match
        val resources = recognitionMatch.resources
        // With no resources or an unknown id this is null, and every field then comes out null
        // except genres, which is empty.
        val shazamSong = resources?.shazamSongs?.get(match.id)
        // Only the first related song is used; any others are ignored.
        val songId = shazamSong?.relationships?.songs?.data?.firstOrNull()?.id
        val song = resources?.songs?.get(songId)?.attributes
        // URL strings go through the java.net.URL constructor, which throws MalformedURLException
        // for a string it cannot parse.
        val mediaItem = MediaItem.mediaItem(
            shazamId = shazamSong?.id,
            title = shazamSong?.attributes?.title ?: song?.name,
            artist = shazamSong?.attributes?.artist ?: song?.artistName,
            webURL = shazamSong?.attributes?.webUrl?.let(::URL),
            appleMusicURL = song?.url?.let(::URL),
            appleMusicID = song?.playParams?.id ?: songId,
            artworkURL = song?.artwork?.url?.let(::URL),
            genres = song?.genreNames.orEmpty(),
            explicitContent = song?.contentRating?.let { it == "explicit" },
            isrc = song?.isrc
        )
        // The server offset is in seconds and is turned into ms, e.g. 1.25 becomes 1250f; a
        // missing offset stays null.
        return MatchedMediaItem(
            mediaItem,
            match.timeskew,
            match.frequencyskew,
            match.offset?.let { (it * MILLIS_IN_SEC).toFloat() },
            recognitionMatch.audioStartTimestamp
        )
    }

    private const val MILLIS_IN_SEC = 1000
}

internal object RecognitionFailureMapper : (RecognitionFailure) -> ShazamKitMatchException {
    override fun invoke(failure: RecognitionFailure) = ShazamKitMatchException(failure.matchError, failure.cause)
}
