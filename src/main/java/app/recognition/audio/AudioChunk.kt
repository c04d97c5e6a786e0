package app.recognition.audio

/**
 * Recorded PCM16 audio: the first [length] bytes of [samples], starting at [timestamp] in ms.
 */
internal class AudioChunk(val samples: ByteArray, val length: Int, val timestamp: Long)
