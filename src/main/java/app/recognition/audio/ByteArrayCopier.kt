/*
 * Copies bytes between arrays by delegating directly to System.arraycopy.
 */
package app.recognition.audio

internal object ByteArrayCopier : ArrayCopier {
    override fun copy(src: ByteArray, srcOffset: Int, dest: ByteArray, destOffset: Int, length: Int) {
        System.arraycopy(src, srcOffset, dest, destOffset, length)
    }
}
