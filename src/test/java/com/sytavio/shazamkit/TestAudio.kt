/*
 * Shared fixtures for the ShazamKit tests: seeded noise as 16-bit 16 kHz PCM bytes, cuts of it by
 * seconds, signatures generated from it, catalog files built in memory, and a catalog server
 * loaded with one song. Audio goes from noise to cut to signatureOf, and the resulting signature
 * is either written into catalogFile or matched by a session. startTestServer instead writes the
 * reference to a WAV file, which the server signs on its side.
 */
package com.sytavio.shazamkit

import catalogserver.startCatalogServer
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.sytavio.shazamkit.internal.catalog.shazam.server.ServerRecognitionUseCase.Companion.CATALOG_URL_PROPERTY
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.util.Base64
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import java.util.Random

internal const val RATE = 16000
internal val SAMPLE_RATE = AudioSampleRateInHz.SAMPLE_RATE_16000

/**
 * [seconds] of 16-bit noise at 16 kHz, the same for the same seed.
 */
internal fun noise(seed: Long, seconds: Double) = ByteArray((seconds * RATE).toInt() * 2).also { Random(seed).nextBytes(it) }

/**
 * Seconds become whole sample indices before being doubled into byte offsets, so a cut always
 * starts on a sample boundary; cut(1.0, 4.5) takes bytes 32000 to 144000.
 */
internal fun ByteArray.cut(fromSeconds: Double, toSeconds: Double) =
    copyOfRange((fromSeconds * RATE).toInt() * 2, (toSeconds * RATE).toInt() * 2)

/**
 * A Failure makes the cast throw, which fails the calling test.
 */
internal fun <T> ShazamKitResult<*, T>.get(): T = (this as ShazamKitResult.Success).data

internal suspend fun signatureOf(audio: ByteArray): Signature {
    val generator = ShazamKit.createSignatureGenerator(SAMPLE_RATE).get()
    // The whole clip goes in as one append, stamped with the current time.
    generator.append(audio, audio.size, System.currentTimeMillis())
    return generator.generateSignature()
}

/**
 * A catalog file, as README describes it, of one signature and its media items.
 */
internal fun catalogFile(signature: Signature, mediaItems: List<Map<String, Any?>>): InputStream {
    val bytes = ByteArrayOutputStream()
    val gson = Gson()
    // With nowrap set to true the Deflater writes raw deflate with no zlib header. Each line is
    // one JSON object: the signature line comes first, then one line per media item, all under id
    // "1".
    DeflaterOutputStream(bytes, Deflater(Deflater.DEFAULT_COMPRESSION, true)).writer().use { out ->
        out.write(gson.toJson(mapOf("id" to "1", "signature" to Base64.getEncoder().encodeToString(signature.dataRepresentation))) + "\n")
        mediaItems.forEach { out.write(gson.toJson(mapOf("id" to "1", "mediaItem" to it)) + "\n") }
    }
    return ByteArrayInputStream(bytes.toByteArray())
}

/**
 * Starts the stub catalog server on a free loopback port with one song of [reference] audio, and
 * points the catalog setting at it.
 */
internal fun startTestServer(reference: ByteArray): HttpServer {
    val dir = Files.createTempDirectory("songs").toFile()
    // 16 kHz, 16-bit, mono, signed, little-endian, matching the noise bytes; the frame count is
    // bytes / 2.
    val format = AudioFormat(RATE.toFloat(), 16, 1, true, false)
    AudioSystem.write(
        AudioInputStream(ByteArrayInputStream(reference), format, reference.size / 2L),
        AudioFileFormat.Type.WAVE, File(dir, "reference.wav")
    )
    File(dir, "songs.json").writeText(
        """[{"id": "7", "title": "Noise", "artist": "Tester", "genres": ["Static"], "isrc": "XX0000000007",
        "explicit": true, "musicId": "70", "musicUrl": "https://music.example.com/70",
        "artworkUrl": "https://art.example.com/70.jpg", "webUrl": "https://www.example.com/7", "audio": "reference.wav"}]"""
    )
    // Port 0 lets the system pick a free port, which is read back from the server's address for
    // the property.
    val server = startCatalogServer(0, File(dir, "songs.json"))
    System.setProperty(CATALOG_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
    return server
}
