/*
 * Builds, on demand, the log text for a chunk skipped past the duration limit.
 */
package app.recognition.audio

internal class SkippedChunkMessage(private val chunk: AudioChunk) : () -> String {
    override fun invoke(): String = "Signature Duration reached. Skipped AudioChunk with timestamp:" + chunk.timestamp
}
