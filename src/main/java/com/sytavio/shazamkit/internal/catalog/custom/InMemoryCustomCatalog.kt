/*
 * Keeps a custom catalog in memory. Streams are inflated and added to the shared contents until
 * prepareForRecognition builds a searcher from the signatures collected so far. After that,
 * further additions are ignored. search runs on the default dispatcher and returns NoMatch while
 * no searcher exists. Failures while adding are reported and wrapped as a DEVICE_IO_ERROR
 * ShazamKitException.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import android.util.Log
import app.logging.DebugFlags
import com.sytavio.shazamkit.CustomCatalog
import com.sytavio.shazamkit.InternalError
import com.sytavio.shazamkit.ShazamKitException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import sdk.core.internal.impl.catalog.custom.CustomCatalogContents
import sdk.core.internal.impl.catalog.custom.CustomCatalogInflater
import sdk.core.internal.impl.catalog.custom.PreparableCatalog
import sdk.core.internal.impl.catalog.custom.result.SearchResult
import sdk.core.internal.impl.catalog.custom.searcher.SignatureSearcher
import unnamed.mapError
import unnamed.reportError

internal class InMemoryCustomCatalog(
    override val minimumQuerySignatureDurationInMs: Long,
    override val maximumQuerySignatureDurationInMs: Long,
    private val customCatalogInflater: CustomCatalogInflater,
    private val customCatalogContents: CustomCatalogContents,
    private val dispatcherIO: CoroutineDispatcher,
    private val dispatcherDefault: CoroutineDispatcher,
    private val provideSigXSearcherWrapper: (Array<RawSignature>) -> SignatureSearcher
) : CustomCatalog, PreparableCatalog {
    /**
     * Null until prepareForRecognition runs, and search treats null as no match.
     */
    private var searcher: SignatureSearcher? = null
    /**
     * Set after the searcher is built. From then on, addFromCatalog skips the data but still
     * returns Success.
     */
    private val prepared = AtomicBoolean(false)

    override suspend fun addFromCatalog(stream: InputStream): ShazamKitResult<ShazamKitException, Unit> {
        if (prepared.get()) {
            if (DebugFlags.loggingEnabled) {
                Log.i(
                    "ShazamKit",
                    "Custom Catalog already in use in a session, adding new data is ignored. Consider " +
                            "creating a new Catalog and Session."
                )
            }
            return ShazamKitResult.Success(Unit)
        }

        return withContext(dispatcherIO) {
            // runCatching turns an inflate or addCatalog failure into a Failure result. That
            // result is reported and then converted by DeviceIoErrorMapper.
            runCatching {
                val catalog = customCatalogInflater.inflate(stream)
                customCatalogContents.addCatalog(catalog)
            }.onFailure { reportError(it) }
        }
            .mapError(DeviceIoErrorMapper)
    }

    override suspend fun search(signature: Signature): SearchResult {
        return withContext(dispatcherDefault) {
            // Reads the field once, so the null check and the search use the same instance.
            val searcherInstance = searcher
            val match =
                searcherInstance?.search(RawSignature(signature.dataRepresentation))
            if (searcherInstance == null || match == null) {
                SearchResult.NoMatch
            } else {
                // The offset from the searcher is in seconds and is scaled to milliseconds, e.g. 2
                // becomes 2000.
                SearchResult.Match(
                    customCatalogContents.getMediaItems(match.id),
                    match.tskew,
                    match.fskew,
                    match.offset_seconds * MILLIS_IN_SEC
                )
            }
        }
    }

    override suspend fun prepareForRecognition() {
        withContext(dispatcherIO) {
            // Signatures are taken as they stand now. prepared is set only after the searcher
            // exists, so later adds are refused rather than silently missed.
            searcher = provideSigXSearcherWrapper(
                customCatalogContents.getSignatures()
            )
            prepared.set(true)
        }
    }

    /**
     * The searcher is closed only here, when this object is finalized.
     */
    protected fun finalize() {
        searcher?.close()
    }

    private object DeviceIoErrorMapper : (Throwable) -> ShazamKitException {
        override fun invoke(throwable: Throwable): ShazamKitException {
            return ShazamKitException(InternalError.DEVICE_IO_ERROR, throwable)
        }
    }

    private companion object {
        const val MILLIS_IN_SEC: Int = 1000
    }
}
