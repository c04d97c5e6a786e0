/*
 * Runs under Robolectric so that ShadowLog can capture android.util.Log output. One test checks
 * that ShazamKit.allowLogs gates the library's log lines, and the @After step turns the flag off
 * again so it cannot affect other tests. The other test checks that a generator fed audio in two
 * appends produces the same bytes the core gives for the whole audio at once, along with the right
 * duration and start time.
 */
package com.sytavio.shazamkit

import com.sytavio.sig.SampleRate
import com.sytavio.sig.SigOptions
import com.sytavio.sig.SigType
import com.sytavio.sigx.SigX
import java.io.ByteArrayInputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ShazamKitTest {

    @After
    fun logsOff() {
        ShazamKit.allowLogs = false
    }

    @Test
    fun allowLogsTurnsTheLibraryLogOnAndOff() = runBlocking {
        val catalog = ShazamKit.createCustomCatalog()
        // A session prepares the catalog, after which adding to it is ignored with a log line.
        ShazamKit.createSession(catalog)
        // Logging is still off here, so this ignored add must leave no line under the ShazamKit
        // tag.
        catalog.addFromCatalog(ByteArrayInputStream(ByteArray(0)))
        assertTrue(ShadowLog.getLogsForTag("ShazamKit").isEmpty())

        ShazamKit.allowLogs = true
        catalog.addFromCatalog(ByteArrayInputStream(ByteArray(0)))
        assertEquals(1, ShadowLog.getLogsForTag("ShazamKit").size)
    }

    @Test
    fun generatesTheSignatureOfTheAppendedAudio() = runBlocking {
        val audio = noise(1, 1.5)
        val start = System.currentTimeMillis() - 1000
        val generator = ShazamKit.createSignatureGenerator(SAMPLE_RATE).get()
        generator.append(audio, RATE, start)
        // The second append resumes at byte RATE and carries the rest of the audio, with a
        // timestamp 500 ms after the first.
        generator.append(audio.copyOfRange(RATE, audio.size), audio.size - RATE, start + 500)

        val signature = generator.generateSignature()

        // 1.5 s of noise is 48000 bytes, or 24000 samples at 16 kHz, which gives 1500 ms.
        assertEquals(1500, signature.durationInMs)
        // flow takes a sample count, hence audio.size / 2.
        val core = SigX(SigType.PROGRESSIVE, SampleRate.fromInt(RATE), SigOptions.NORMAL).apply { flow(audio, audio.size / 2) }
        assertArrayEquals(core.signature, signature.dataRepresentation)
        // The audio started at the first append, a second ago on the system clock.
        assertTrue(signature.audioStartTimestamp.elapsedMs() in 1000L..30_000L)
    }
}
