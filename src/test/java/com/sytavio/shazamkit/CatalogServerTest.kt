/*
 * Runs ShazamCatalog sessions against a catalog server that is started on a loopback port before
 * each test and stopped afterwards. startTestServer sets CATALOG_URL_PROPERTY, so the @After step
 * clears it to keep the address from reaching later tests. The tests check a matched item's
 * metadata against the server's song record, check that unrelated noise gives NoMatch, and check
 * that a blank token and an unset URL give different MatchError values.
 */
package com.sytavio.shazamkit

import com.sun.net.httpserver.HttpServer
import com.sytavio.shazamkit.internal.catalog.shazam.server.ServerRecognitionUseCase.Companion.CATALOG_URL_PROPERTY
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class CatalogServerTest {
    private val reference = noise(4, 6.0)
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = startTestServer(reference)
    }

    @After
    fun stopServer() {
        server.stop(0)
        System.clearProperty(CATALOG_URL_PROPERTY)
    }

    private suspend fun session(token: String) =
        ShazamKit.createSession(ShazamKit.createShazamCatalog({ DeveloperToken(token) }, Locale.US)).get()

    @Test
    fun matchesAClipWithTheSongsMetadata() = runBlocking {
        val session = session("token")

        // The clip spans 1.0 s to 4.5 s of the reference, which is why the match offset asserted
        // below is 1000 ms.
        val item = (session.match(signatureOf(reference.cut(1.0, 4.5))) as MatchResult.Match).matchedMediaItems.single()

        assertEquals("Noise", item.getTitle())
        assertEquals("Tester", item.getArtist())
        assertEquals(listOf("Static"), item.getGenres())
        assertEquals("XX0000000007", item.getIsrc())
        assertEquals(true, item.getExplicitContent())
        assertEquals("7", item.getShazamID())
        assertEquals("70", item.getAppleMusicID())
        assertEquals(URL("https://music.example.com/70"), item.getAppleMusicURL())
        assertEquals(URL("https://art.example.com/70.jpg"), item.getArtworkURL())
        assertEquals(URL("https://www.example.com/7"), item.getWebURL())
        assertEquals(1000f, item.matchOffsetInMs)
        assertTrue(session.match(signatureOf(noise(5, 3.5))) is MatchResult.NoMatch)
    }

    @Test
    fun aRefusedTokenOrNoServerGivesAnError() = runBlocking {
        val clip = signatureOf(reference.cut(1.0, 4.5))
        // The server answers 401 when the Authorization text after "Bearer" is blank, and a token
        // of one space is blank; the test expects this to surface as INVALID_DEVELOPER_TOKEN.
        val refused = session(" ").match(clip) as MatchResult.Error
        assertEquals(MatchError.INVALID_DEVELOPER_TOKEN, refused.exception.matchError)

        // Once the property is cleared the session has no server address, and this is expected to
        // give NETWORK_ERROR rather than a token error.
        System.clearProperty(CATALOG_URL_PROPERTY)
        val unset = session("token").match(clip) as MatchResult.Error
        assertEquals(MatchError.NETWORK_ERROR, unset.exception.matchError)
    }
}
