package com.sytavio.shazamkit

import app.recognition.signing.SigXLoader
import com.sytavio.shazamkit.internal.catalog.custom.GZipBasedCustomCatalogInflater
import com.sytavio.shazamkit.internal.catalog.custom.InMemoryCustomCatalog
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logging.DebugFlags
import app.recognition.session.CatalogMatcherProvider
import app.recognition.session.CatalogSession
import com.sytavio.shazamkit.internal.catalog.custom.CustomCatalogEntryMapper
import sdk.core.internal.impl.catalog.custom.CustomCatalogContents
import sdk.core.internal.impl.catalog.custom.searcher.SignatureSearcher
import sdk.kit.internal.core.session.streaming.factory.AudioStreamingFactory

/**
 * The ShazamKit SDK.
 */
object ShazamKit {
    /**
     * The setter pushes the value to DebugFlags before storing it. The getter reads only the
     * backing field, so it does not reflect later changes made to DebugFlags directly.
     */
    var allowLogs: Boolean = false
        set(value) {
            DebugFlags.loggingEnabled = value
            field = value
        }

    /**
     * Creates a [SignatureGenerator] which you can use to generate and consume signatures for a catalog.
     *
     * @param audioSampleRateInHz Specify the sample rate of the signal.
     */
    suspend fun createSignatureGenerator(
        audioSampleRateInHz: AudioSampleRateInHz
    ): ShazamKitResult<ShazamKitException, SignatureGenerator> =
        withContext(Dispatchers.Default) {
            // Loading runs on Dispatchers.Default, so the calling thread is not blocked while it
            // runs.
            SigXLoader(audioSampleRateInHz).load()
        }

    /**
     * Set up a [Session] to which you can add signatures for recognition.
     *
     * @param catalog Specify the catalog that you want to match with.
     */
    suspend fun createSession(
        catalog: Catalog
    ): ShazamKitResult<ShazamKitException, Session> =
        CatalogSession.createSession(catalog, CatalogMatcherProvider())

    /**
     * Set up a [StreamingSession] with a [Catalog] and [audioRecordReadBufferSize] determined using [AudioRecord.getMinBufferSize].
     *
     * @param catalog Specify the catalog that you want to match with.
     * @param audioSampleRateInHz Specify the sample rate to be used.
     * @param audioRecordReadBufferSize The buffer size to be used with [AudioRecord.read].
     */
    suspend fun createStreamingSession(
        catalog: Catalog,
        audioSampleRateInHz: AudioSampleRateInHz,
        audioRecordReadBufferSize: Int
    ): ShazamKitResult<ShazamKitException, StreamingSession> =
        AudioStreamingFactory.create(
            catalog = catalog,
            audioRecordReadBufferSize = audioRecordReadBufferSize,
            audioSampleRateInHz = audioSampleRateInHz
        )

    /**
     * Create a ShazamCatalog.
     *
     * @param developerTokenProvider Provides the developer token.
     * @param locale Locale to be used, or null.
     */
    fun createShazamCatalog(
        developerTokenProvider: DeveloperTokenProvider,
        locale: Locale? = null
    ): ShazamCatalog {
        // The default query bounds of 3000 to 12000 ms apply, because they are not passed here.
        return ShazamCatalog(
            developerTokenProvider = developerTokenProvider,
            locale = locale
        )
    }

    /**
     * Create a custom, on-device catalog to be used with [createSession] and [createStreamingSession] methods.
     */
    fun createCustomCatalog(): CustomCatalog {
        // The query bounds match the ShazamCatalog defaults of 3000 to 12000 ms. I/O runs on
        // Dispatchers.IO, and other work runs on Dispatchers.Default.
        return InMemoryCustomCatalog(
            minimumQuerySignatureDurationInMs = 3000L,
            maximumQuerySignatureDurationInMs = 12000L,
            customCatalogInflater = GZipBasedCustomCatalogInflater(
                mapStringToRawCustomCatalogEntry = CustomCatalogEntryMapper
            ),
            customCatalogContents = CustomCatalogContents(),
            dispatcherIO = Dispatchers.IO,
            dispatcherDefault = Dispatchers.Default,
            provideSigXSearcherWrapper = ::SignatureSearcher
        )
    }
}
