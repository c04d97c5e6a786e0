/*
 * Controls signature production; the streaming session starts it on collection and flushes it
 * between recognitions.
 */
package app.recognition.audio

internal interface SignatureProducer {
    fun start(fromLatest: Boolean)

    fun stop()

    fun flush()
}
