/*
 * Builds custom catalogs from catalog files written in memory and checks what a session's match
 * returns. Both files reuse the id "1" but hold signatures of different seeded noise. Reference
 * B's media items carry time ranges, and these decide which of its items survive a match. A stream
 * that is not a catalog must fail with DEVICE_IO_ERROR.
 */
package com.sytavio.shazamkit

import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CustomCatalogTest {
    private val referenceA = noise(1, 6.0)
    private val referenceB = noise(2, 6.0)

    // Two catalog files, both with the id "1".
    private suspend fun session(): Session {
        val catalog = ShazamKit.createCustomCatalog()
        catalog.addFromCatalog(catalogFile(signatureOf(referenceA), listOf(mapOf(MediaItem.TITLE to "A"))))
        catalog.addFromCatalog(
            catalogFile(
                signatureOf(referenceB),
                listOf(
                    mapOf(MediaItem.TITLE to "B early", MediaItem.TIME_RANGES to listOf(listOf(0, 1))),
                    mapOf(MediaItem.TITLE to "B now", MediaItem.TIME_RANGES to listOf(listOf(5, 6)))
                )
            )
        )
        return ShazamKit.createSession(catalog).get()
    }

    private fun MatchResult.titles() = (this as MatchResult.Match).matchedMediaItems.map { it.getTitle() }

    @Test
    fun matchesAClipOfAReferenceAndNotOtherAudio() = runBlocking {
        val session = session()
        // The clip starts 2.0 s into reference A, hence the 2000 ms match offset expected below.
        val clip = signatureOf(referenceA.cut(2.0, 5.5))

        val match = session.match(clip)

        assertEquals(listOf("A"), match.titles())
        val item = (match as MatchResult.Match).matchedMediaItems.single()
        assertEquals(2000f, item.matchOffsetInMs)
        assertEquals(0f, item.frequencySkew)
        // assertSame requires the item to hold the clip's own timestamp object, not an equal one.
        assertSame(clip.audioStartTimestamp, item.audioStartTimestamp)
        assertTrue(session.match(signatureOf(noise(3, 4.0))) is MatchResult.NoMatch)
    }

    /**
     * "B early" covers 0–1 s and "B now" covers 5–6 s of the reference; only the range holding the
     * clip's end keeps its item.
     */
    @Test
    fun dropsMediaItemsOutsideTheirTimeRanges() = runBlocking {
        // The clip ends 5.5 s into reference B.
        assertEquals(listOf("B now"), session().match(signatureOf(referenceB.cut(2.0, 5.5))).titles())
    }

    @Test
    fun aStreamThatIsNotACatalogFails() = runBlocking {
        // These bytes are neither raw deflate nor the JSON lines that catalogFile writes.
        val result = ShazamKit.createCustomCatalog().addFromCatalog(ByteArrayInputStream("not a catalog".toByteArray()))
        assertEquals(InternalError.DEVICE_IO_ERROR, (result as ShazamKitResult.Failure).reason.internalError)
    }
}
