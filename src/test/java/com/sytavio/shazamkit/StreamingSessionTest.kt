/*
 * Feeds audio into streaming sessions one chunk at a time and reads the first results of
 * recognitionResults, with each wait bounded by withTimeout. The custom-catalog tests build one
 * catalog file from the whole seed-6 reference. The last test instead points a Shazam catalog at a
 * catalog server holding that reference. It first pushes unrelated noise so the server answers
 * with a retry, then pushes the reference itself, and it stops the server and clears
 * CATALOG_URL_PROPERTY in finally.
 */
package com.sytavio.shazamkit

import com.sytavio.shazamkit.internal.catalog.shazam.server.ServerRecognitionUseCase.Companion.CATALOG_URL_PROPERTY
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StreamingSessionTest {
    private val reference = noise(6, 8.0)

    private suspend fun catalogOf(vararg mediaItems: Map<String, Any?>): Catalog =
        ShazamKit.createCustomCatalog().apply { addFromCatalog(catalogFile(signatureOf(reference), mediaItems.toList())) }

    private suspend fun streaming(catalog: Catalog) = ShazamKit.createStreamingSession(catalog, SAMPLE_RATE, 3200).get()

    // Passes the audio as a recorder would, a read buffer at a time.
    private fun StreamingSession.push(audio: ByteArray) {
        val start = System.currentTimeMillis()
        // Each step is 3200 bytes, which is 1600 samples or 100 ms at 16 kHz.
        for (offset in audio.indices step 3200) {
            // When the last piece is under 3200 bytes, the buffer's tail keeps bytes from the
            // start of the audio; the count passed to matchStream leaves them out.
            val chunk = audio.copyOf(3200)
            audio.copyInto(chunk, 0, offset, minOf(offset + 3200, audio.size))
            // offset / 32 turns a byte offset into milliseconds, since 16-bit audio at 16 kHz is
            // 32 bytes per ms. The chunk at byte 3200 is therefore stamped 100 ms after start.
            matchStream(chunk, minOf(3200, audio.size - offset), start + offset / 32)
        }
    }

    private fun MatchResult.titles() = (this as MatchResult.Match).matchedMediaItems.map { it.getTitle() }

    @Test
    fun recognisesStreamedAudioFromACustomCatalog() = runBlocking {
        val catalog = catalogOf(mapOf(MediaItem.TITLE to "Reference"))
        val session = streaming(catalog)
        session.push(reference.cut(1.0, 5.0))

        val match = withTimeout(20_000) { session.recognitionResults().first() }

        assertEquals(listOf("Reference"), match.titles())
        // The pushed audio starts 1 s into the reference.
        assertEquals(1000f, (match as MatchResult.Match).matchedMediaItems[0].matchOffsetInMs)
        val other = streaming(catalog).apply { push(noise(7, 4.0)) }
        assertTrue(withTimeout(20_000) { other.recognitionResults().first() } is MatchResult.NoMatch)
    }

    @Test
    fun emitsTheMatchAgainAtATimeRangeBoundary() = runBlocking {
        val session = streaming(
            catalogOf(
                mapOf(MediaItem.TITLE to "Always"),
                mapOf(MediaItem.TITLE to "Intro", MediaItem.TIME_RANGES to listOf(listOf(0, 4.5)))
            )
        )
        session.push(reference.cut(0.0, 3.2))

        val (first, second) = withTimeout(20_000) { session.recognitionResults().take(2).toList() }

        assertEquals(listOf("Always", "Intro"), first.titles())
        // At 4.5 s into the reference the intro is over.
        assertEquals(listOf("Always"), second.titles())
        val item = (second as MatchResult.Match).matchedMediaItems[0]
        // The second emission's offset plus the query's length lands on the end of the Intro
        // range, 4500 ms.
        assertEquals(4500f, item.matchOffsetInMs!! + second.querySignature.durationInMs)
    }

    @Test
    fun waitsOutTheServersRetryThenMatchesALongerSignature() = runBlocking {
        val server = startTestServer(reference)
        try {
            val session = streaming(ShazamKit.createShazamCatalog({ DeveloperToken("token") }))
            session.push(noise(8, 3.5))
            // The wait starts before the reference is pushed, so the first result has to come from
            // the later, longer query.
            val result = async { withTimeout(30_000) { session.recognitionResults().first() } }
            // The server asks for twice the noise's duration after a short intermission.
            delay(3000)
            session.push(reference)

            val match = result.await() as MatchResult.Match
            assertEquals("Noise", match.matchedMediaItems.single().getTitle())
            // The server answers the 3.5 s noise with retryInMilliseconds = min(12000, 2 × 3500) =
            // 7000, so the matched query is expected to last past 6000 ms.
            assertTrue(match.querySignature.durationInMs > 6000)
        } finally {
            server.stop(0)
            System.clearProperty(CATALOG_URL_PROPERTY)
        }
    }
}
