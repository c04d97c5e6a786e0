/*
 * Checks the rules behind matched items without audio or a catalog: half-closed range tests, how
 * MediaItem parses range lists and URLs, how MatchTimelineEvents splits a match at timed items'
 * bounds, and how predicted offsets grow with time. A fixed TimeProvider reading 2200 ms and a
 * signature whose audio started at 1000 ms give each item built by item() 1200 ms of elapsed time.
 * The signature lasts 3000 ms, and the items default to a 5000 ms match offset.
 */
package com.sytavio.shazamkit

import app.match.timeline.MatchTimelineEvents
import app.match.timeline.TimelineFactory
import app.recognition.SignatureMetadata
import app.recognition.TimeProvider
import java.net.URL
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.HalfClosedRangeMatcher

class RulesTest {
    private val clock = TimeProvider { 2200L }
    private val startedAt1000 = SignatureMetadata(clock, 1000L)
    private val signature = Signature(ByteArray(0), 3000, startedAt1000)

    private fun item(parameters: Map<String, Any?>, offsetMs: Float? = 5000f) =
        MatchedMediaItem(MediaItem(parameters), null, null, offsetMs, startedAt1000)

    @Test
    fun rangesAreHalfClosed() {
        val range = HalfClosedDoubleRange(1.0, 2.0)
        assertTrue(HalfClosedRangeMatcher.matches(range, 1.0))
        assertFalse(HalfClosedRangeMatcher.matches(range, 2.0))
        assertFalse(HalfClosedRangeMatcher.matches(range, 0.5f))
        assertTrue(HalfClosedRangeMatcher.matches(range, 1.5f))
    }

    @Test
    fun mediaItemReadsRangesAndUrls() {
        val item = MediaItem(
            mapOf(
                MediaItem.TIME_RANGES to listOf(listOf(1, 2.5, 9), listOf(3.0, 4.0)),
                MediaItem.FREQUENCY_SKEW_RANGES to listOf(listOf(1.0, 2.0), listOf(3.0)),
                MediaItem.WEB_URL to "https://www.example.com/a",
                MediaItem.ARTWORK_URL to "not a url"
            )
        )
        // The first entry's third value, 9, is ignored, and the Int 1 is read as 1.0.
        assertEquals(listOf(HalfClosedDoubleRange(1.0, 2.5), HalfClosedDoubleRange(3.0, 4.0)), item.timeRanges)
        // One entry with a single bound spoils the whole list.
        assertEquals(emptyList<HalfClosedDoubleRange>(), item.frequencySkewRanges)
        assertEquals(URL("https://www.example.com/a"), item.getWebURL())
        assertNull(item.getArtworkURL())
        assertNull(item.getAppleMusicURL())
        val ranges = listOf(HalfClosedDoubleRange(0.0, 1.5))
        assertEquals(ranges, MediaItem.mediaItem(timeRanges = ranges).timeRanges)
    }

    @Test
    fun timelineBoundariesAreTheTimedItemsRangeBounds() {
        val timed = item(mapOf(MediaItem.TITLE to "timed", MediaItem.TIME_RANGES to listOf(listOf(2, 5))))
        val untimed = item(mapOf(MediaItem.TITLE to "untimed"))
        val events = MatchTimelineEvents(MatchResult.Match(listOf(timed, untimed), signature))

        // Boundaries are in milliseconds: the 2–5 s range gives 2000 and 5000. The untimed item
        // adds none, so nothing follows 5000.
        assertEquals(2000.0, events.nextBoundaryAfter(0.0))
        assertEquals(5000.0, events.nextBoundaryAfter(2000.0))
        assertNull(events.nextBoundaryAfter(5000.0))
        assertEquals(listOf(timed, untimed), events.matchAt(2000.0).matchedMediaItems)
        // At 5000 ms the timed item drops out, because its range excludes the upper bound.
        assertEquals(listOf(untimed), events.matchAt(5000.0).matchedMediaItems)
    }

    @Test
    fun timelineShiftsTheAudioStartByAllTheTimeSinceTheMatch() = runBlocking {
        // The 5000 ms offset plus the 3000 ms signature puts the query's end at 8000 ms, just
        // before this range's bounds of 8125 and 8250 ms.
        val timed = item(mapOf(MediaItem.TIME_RANGES to listOf(listOf(8.125, 8.25))))
        val match = MatchResult.Match(listOf(timed, item(emptyMap())), signature)

        // The first emission is taken only to reach the second one.
        val (_, second) = TimelineFactory()(match).matchFlow().take(2).toList()

        // The query ended at 8000 ms; the second boundary, 8250 ms, comes 250 ms after it.
        assertEquals(5250f + 1200f - 250f, (second as MatchResult.Match).matchedMediaItems.single().predictedCurrentMatchOffset)
    }

    @Test
    fun predictedOffsetGrowsWithTheElapsedTime() {
        // 6200 is the 5000 ms offset plus the 1200 ms between the audio start (1000) and the clock
        // (2200). With no offset there is nothing to predict, so the value is null.
        assertEquals(6200f, item(emptyMap()).predictedCurrentMatchOffset)
        assertNull(item(emptyMap(), offsetMs = null).predictedCurrentMatchOffset)
    }
}
