// Stand-in for the catalog server that ShazamCatalog sends signatures to, which can't be had here.
// It serves on 127.0.0.1 the songs of a JSON file, each with its metadata and a 16-bit mono WAV of
// its reference audio, and searches them with the signature core's stand-in. Start it with
// arguments: port and songs file.
package catalogserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sytavio.sig.SampleRate
import com.sytavio.sig.SigOptions
import com.sytavio.sig.SigType
import com.sytavio.sigx.SigX
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import javax.sound.sampled.AudioSystem

class Song(
    val id: String,
    val title: String?,
    val artist: String?,
    val genres: List<String>?,
    val isrc: String?,
    val explicit: Boolean?,
    val musicId: String?,
    val musicUrl: String?,
    val artworkUrl: String?,
    val webUrl: String?,
    val audio: String
)

private const val MAXIMUM_QUERY_MS = 12000.0
private const val INTERMISSION_MS = 500
private val gson = Gson()

fun main(args: Array<String>) {
    val server = startCatalogServer(args[0].toInt(), File(args[1]))
    println("Catalog server on http://127.0.0.1:${server.address.port}")
}

/**
 * Serves POST /match/{requestId}; a [port] of 0 takes a free one. Audio paths are relative to
 * the songs file.
 */
fun startCatalogServer(port: Int, songsFile: File): HttpServer {
    val songs = gson.fromJson(songsFile.readText(), Array<Song>::class.java)
    val references = Array(songs.size) { referenceSignature(songsFile.toPath().resolveSibling(songs[it].audio).toFile()) }
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    server.createContext("/match/") { exchange -> exchange.use { answer(it, songs, references) } }
    server.start()
    return server
}

private fun referenceSignature(wav: File): ByteArray = AudioSystem.getAudioInputStream(wav).use { input ->
    val sigX = SigX(SigType.PROGRESSIVE, SampleRate.fromInt(input.format.sampleRate.toInt()), SigOptions.NORMAL)
    val samples = input.readBytes()
    sigX.flow(samples, samples.size / 2)
    sigX.signature
}

private fun answer(exchange: HttpExchange, songs: Array<Song>, references: Array<ByteArray>) {
    val token = exchange.requestHeaders.getFirst("Authorization")?.substringAfter("Bearer", "")
    if (token.isNullOrBlank()) {
        exchange.sendResponseHeaders(401, -1)
        return
    }
    val uri = gson.fromJson(exchange.requestBody.reader(), Map::class.java)["uri"].toString()
    val query = Base64.getDecoder().decode(uri.substringAfter("base64,"))
    val found = SigX.search(query, references)
    val queryMs = SigX.durationSeconds(query) * 1000
    val body = when {
        found != null -> matchBody(songs[found.id], found)
        // Nothing found in a short query: ask for a longer one after a short intermission.
        queryMs < MAXIMUM_QUERY_MS -> mapOf(
            "results" to mapOf(
                "matches" to emptyList<Any>(),
                "retry" to mapOf(
                    "retryInMilliseconds" to minOf(MAXIMUM_QUERY_MS, 2 * queryMs).toLong(),
                    "recordingIntermissionInMilliseconds" to INTERMISSION_MS
                )
            )
        )
        else -> mapOf("results" to mapOf("matches" to emptyList<Any>()))
    }
    val bytes = gson.toJson(body).toByteArray()
    exchange.responseHeaders.add("Content-Type", "application/json")
    exchange.sendResponseHeaders(200, bytes.size.toLong())
    exchange.responseBody.write(bytes)
}

private fun matchBody(song: Song, found: SigX.Match) = mapOf(
    "results" to mapOf(
        "matches" to listOf(
            mapOf("id" to song.id, "offset" to found.offset_seconds, "timeskew" to found.tskew, "frequencyskew" to found.fskew)
        )
    ),
    "resources" to mapOf(
        "shazamSongs" to mapOf(
            song.id to mapOf(
                "id" to song.id,
                "attributes" to mapOf("title" to song.title, "artist" to song.artist, "webUrl" to song.webUrl),
                "relationships" to mapOf("songs" to mapOf("data" to listOf(mapOf("id" to song.musicId))))
            )
        ),
        "songs" to mapOf(
            song.musicId to mapOf(
                "id" to song.musicId,
                "attributes" to mapOf(
                    "name" to song.title,
                    "artistName" to song.artist,
                    "url" to song.musicUrl,
                    "genreNames" to song.genres.orEmpty(),
                    "isrc" to song.isrc,
                    "contentRating" to if (song.explicit == true) "explicit" else "clean",
                    "artwork" to mapOf("url" to song.artworkUrl),
                    "playParams" to mapOf("id" to song.musicId)
                )
            )
        )
    )
)
