/*
 * Runs the library end to end from two WAV files. Each factory call returns a ShazamKitResult, and
 * `get` unwraps it or throws, so any failed creation ends the run. One reference signature is
 * written to a catalog file and loaded into a custom catalog. The clip and a block of random bytes
 * are then matched through a plain Session and through a fresh StreamingSession each. Every
 * outcome goes through `report`.
 */
package example

import com.sytavio.shazamkit.AudioSampleRateInHz
import com.sytavio.shazamkit.DeveloperToken
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.ShazamKit
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.google.gson.Gson
import java.io.File
import java.util.Base64
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import javax.sound.sampled.AudioSystem
import kotlin.random.Random
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Uses the library as an app does. Arguments: a reference WAV and a clip of it, both 16-bit mono
 * PCM. Matches the clip against a custom catalog of the reference, once as a signature and once
 * streamed, and against the catalog server when the system property shazamkit.catalog.url is set
 * (token from example.token).
 */
fun main(args: Array<String>) = runBlocking {
    val (reference, rate) = readWav(File(args[0]))
    val (clip, _) = readWav(File(args[1]))
    // The fixed seed gives the same random bytes on every run, as long as the clip, to stand for
    // audio that is not in the catalog.
    val unknown = Random(7).nextBytes(clip.size)
    val referenceSignature = signatureOf(reference, rate)
    val clipSignature = signatureOf(clip, rate)
    println("Reference signature: ${referenceSignature.durationInMs} ms, clip signature: ${clipSignature.durationInMs} ms")

    // The catalog file sits next to the reference, with ".catalog" added to its name, and is
    // rewritten on each run.
    val catalogFile = File("${args[0]}.catalog")
    writeCatalog(catalogFile, referenceSignature, File(args[0]).name)
    val catalog = ShazamKit.createCustomCatalog()
    // The result of `addFromCatalog` is printed rather than unwrapped, so a catalog that fails to
    // load is reported and the run goes on.
    println("Custom catalog $catalogFile: ${catalog.addFromCatalog(catalogFile.inputStream())}")
    val session = ShazamKit.createSession(catalog).get()
    report("Custom catalog, clip", session.match(clipSignature))
    report("Custom catalog, unknown audio", session.match(signatureOf(unknown, rate)))

    for ((name, audio) in listOf("clip" to clip, "unknown audio" to unknown)) {
        // The read buffer size is 100 ms of 16-bit mono audio: at 16000 Hz, 16000 / 10 * 2 = 3200
        // bytes. A new session is made for each input so the audio of one does not stay in the
        // ring buffer of the next.
        val streaming = ShazamKit.createStreamingSession(catalog, rate, rate.value / 10 * 2).get()
        // All of the audio is handed over in one call before collection starts, and its timestamp
        // is the current time.
        streaming.matchStream(audio, audio.size, System.currentTimeMillis())
        // Only the first result is taken, and collection ends after it; after 30 s
        // `withTimeoutOrNull` gives null, which `report` prints as no result in time.
        report("Streaming, $name", withTimeoutOrNull(30_000) { streaming.recognitionResults().first() })
    }

    if (System.getProperty("shazamkit.catalog.url") != null) {
        // When example.token is not set, the literal default token is sent.
        val token = System.getProperty("example.token", "example-token")
        val serverSession = ShazamKit.createSession(ShazamKit.createShazamCatalog({ DeveloperToken(token) })).get()
        report("Catalog server, clip", serverSession.match(clipSignature))
    }
}

/**
 * Success gives its data; Failure throws its reason out of the caller.
 */
private fun <T> ShazamKitResult<Exception, T>.get(): T = when (this) {
    is ShazamKitResult.Success -> data
    is ShazamKitResult.Failure -> throw reason
}

/**
 * The sample rate must equal one of the enum values exactly; a 22050 Hz file, for example, makes
 * `first` throw NoSuchElementException. Bit depth and channel count are not checked.
 */
private fun readWav(file: File): Pair<ByteArray, AudioSampleRateInHz> = AudioSystem.getAudioInputStream(file).use { input ->
    input.readBytes() to AudioSampleRateInHz.values().first { it.value == input.format.sampleRate.toInt() }
}

/**
 * A new generator is made for each call, so each signature covers only the audio given here.
 */
private suspend fun signatureOf(audio: ByteArray, rate: AudioSampleRateInHz): Signature {
    val generator = ShazamKit.createSignatureGenerator(rate).get()
    generator.append(audio, audio.size, System.currentTimeMillis())
    return generator.generateSignature()
}

// The catalog file: raw deflate of one JSON object a line, a signature and a media item of one id.
private fun writeCatalog(file: File, signature: Signature, title: String) {
    // Both lines carry id "1", which is what joins the media item to the signature when the
    // catalog is read.
    val gson = Gson()
    val lines = listOf(
        mapOf("id" to "1", "signature" to Base64.getEncoder().encodeToString(signature.dataRepresentation)),
        mapOf("id" to "1", "mediaItem" to mapOf(MediaItem.TITLE to title, MediaItem.ARTIST to "Example", MediaItem.GENRES to listOf("Test")))
    )
    // Passing true for nowrap makes the Deflater write raw deflate with no zlib header or
    // checksum.
    DeflaterOutputStream(file.outputStream(), Deflater(Deflater.DEFAULT_COMPRESSION, true)).use { out ->
        lines.forEach { out.write((gson.toJson(it) + "\n").toByteArray()) }
    }
}

/**
 * Prints one line per outcome, then, for a Match only, the fields of every matched media item.
 */
private fun report(what: String, result: MatchResult?) {
    println("$what: " + when (result) {
        is MatchResult.Match -> "Match"
        is MatchResult.NoMatch -> "NoMatch"
        is MatchResult.Error -> "Error ${result.exception.matchError}: ${result.exception.cause?.message}"
        // Null comes only from the streaming timeout.
        null -> "no result in time"
    })
    if (result is MatchResult.Match) for (item in result.matchedMediaItems) {
        println("  title=${item.getTitle()} artist=${item.getArtist()} genres=${item.getGenres()} isrc=${item.getIsrc()}" +
                " explicit=${item.getExplicitContent()} shazamId=${item.getShazamID()} webURL=${item.getWebURL()}")
        println("  appleMusicID=${item.getAppleMusicID()} appleMusicURL=${item.getAppleMusicURL()} artworkURL=${item.getArtworkURL()}")
        println("  matchOffsetInMs=${item.matchOffsetInMs} predictedCurrentMatchOffset=${item.predictedCurrentMatchOffset}" +
                " frequencySkew=${item.frequencySkew}")
    }
}
