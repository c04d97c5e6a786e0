/*
 * Copies a range of bytes from one array into another.
 */
package app.recognition.audio

internal interface ArrayCopier {
    fun copy(src: ByteArray, srcOffset: Int, dest: ByteArray, destOffset: Int, length: Int)
}
