/*
 * Sends one signature to the catalog server and turns the reply into a ShazamKitResult.
 * `recognize` runs `post` on the IO dispatcher. `post` builds the address from the system
 * property, the request id and an optional locale. It sends the signature bytes as a base64 data
 * URI in a JSON body with a bearer token, and parses the JSON reply. `recognize` hands any retry
 * in the reply to `onRetry` before it returns Success, and maps each kind of exception to a
 * MatchError. Failures are logged only while DebugFlags.loggingEnabled is set.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server

import android.util.Log
import app.logging.DebugFlags
import app.recognition.match.RequestFailedMessage
import app.recognition.usecase.RecognitionRequest
import app.recognition.usecase.RecognitionUseCase
import app.recognition.usecase.model.RecognitionFailure
import app.recognition.usecase.model.RecognitionMatch
import app.recognition.usecase.model.RecognitionResult
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.sytavio.shazamkit.MatchError
import com.sytavio.shazamkit.ShazamCatalog
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResponseBody
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.Retry
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.Signature as SignatureBody

/**
 * Posts a signature to the catalog server at the address in the system property
 * [CATALOG_URL_PROPERTY] and reads its answer. A retry in the answer goes to [onRetry].
 */
internal class ServerRecognitionUseCase(
    private val catalog: ShazamCatalog,
    private val onRetry: (Retry) -> Unit
) : RecognitionUseCase {

    override suspend fun recognize(
        signature: Signature,
        recognitionRequest: RecognitionRequest
    ): ShazamKitResult<RecognitionFailure, RecognitionResult> = withContext(Dispatchers.IO) {
        // The try block either returns Success early from withContext or evaluates to a
        // RecognitionFailure, so the code after it runs only for failures.
        val failure = try {
            val body = post(signature, recognitionRequest)
            // The retry is reported before Success is returned, so a caller's retry callback has
            // already run by the time the result arrives.
            body?.results?.retry?.let(onRetry)
            // A null body, as Gson gives for an empty reply, yields an empty list and still a
            // Success.
            val matches = body?.results?.matches.orEmpty()
                .map { RecognitionMatch(it, body?.resources, signature.audioStartTimestamp) }
            return@withContext ShazamKitResult.Success(RecognitionResult(matches))
        } catch (e: HttpStatusException) {
            // For example, 401 or 403 gives INVALID_DEVELOPER_TOKEN, and 500 gives
            // INVALID_RESPONSE.
            val refused = e.code == HttpURLConnection.HTTP_UNAUTHORIZED || e.code == HttpURLConnection.HTTP_FORBIDDEN
            RecognitionFailure(if (refused) MatchError.INVALID_DEVELOPER_TOKEN else MatchError.INVALID_RESPONSE, e)
        } catch (e: IOException) {
            // Covers a missing catalog URL property, a malformed address (MalformedURLException is
            // an IOException) and failed connections or reads.
            RecognitionFailure(MatchError.NETWORK_ERROR, e)
        } catch (e: JsonParseException) {
            // Raised when the reply is not valid JSON for ResponseBody; Gson's JsonSyntaxException
            // is a JsonParseException.
            RecognitionFailure(MatchError.INVALID_RESPONSE, e)
        }
        if (DebugFlags.loggingEnabled) {
            Log.w("ShazamKit", RequestFailedMessage(failure)())
        }
        ShazamKitResult.Failure(failure)
    }

    private fun post(signature: Signature, recognitionRequest: RecognitionRequest): ResponseBody? {
        val address = System.getProperty(CATALOG_URL_PROPERTY)
            ?: throw IOException("No catalog server: $CATALOG_URL_PROPERTY is not set")
        // A locale becomes a query parameter from its language tag, e.g. "?locale=en-US"; with no
        // locale the part is empty.
        val locale = catalog.locale?.let { "?locale=" + URLEncoder.encode(it.toLanguageTag(), "UTF-8") }.orEmpty()
        // The path is the base address, then /match/, then the request UUID.
        val connection = URL("$address/match/${recognitionRequest.requestId}$locale").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            // Output has to be enabled before the body can be written to the connection.
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // A token is fetched for every request, so a provider can hand out a fresh one each
            // time.
            val token = catalog.developerTokenProvider.provideDeveloperToken().token
            connection.setRequestProperty("Authorization", "Bearer $token")
            // The signature is sent as a data URI: the media type, then the base64 of its bytes.
            val uri = "data:application/octet-stream;base64," +
                    Base64.getEncoder().encodeToString(signature.dataRepresentation)
            connection.outputStream.use { it.write(gson.toJson(SignatureBody(uri)).toByteArray()) }
            // Any status other than 200, even another 2xx such as 204, throws with that code.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw HttpStatusException(connection.responseCode)
            }
            // The reader is closed after parsing; a reply at end of input parses to null.
            return connection.inputStream.reader().use { gson.fromJson(it, ResponseBody::class.java) }
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect()
        }
    }

    /**
     * Carries the HTTP status to `recognize`, which chooses the match error by it.
     */
    private class HttpStatusException(val code: Int) : IOException("HTTP status $code")

    companion object {
        /**
         * The same property name is read by the example to decide whether to try the server.
         */
        const val CATALOG_URL_PROPERTY = "shazamkit.catalog.url"
        /**
         * One Gson instance is shared by every use case for both writing and reading.
         */
        private val gson = Gson()
    }
}
