// Stand-in for the native signature core, which can't be had here. Its signature is plain: the
// sample rate (4 bytes) and then the 16-bit samples appended. Its search looks for a query's
// samples, exactly, inside reference signatures. It has nothing native to load.
package com.sytavio.sigx

import com.sytavio.sig.SampleRate
import com.sytavio.sig.SigOptions
import com.sytavio.sig.SigType
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

@Suppress("UNUSED_PARAMETER")
class SigX(type: SigType, private val sampleRate: SampleRate, options: SigOptions) {
    private val samples = ByteArrayOutputStream()

    /**
     * Appends [sampleCount] 16-bit samples from [audioData].
     */
    @Synchronized
    fun flow(audioData: ByteArray, sampleCount: Int) = samples.write(audioData, 0, sampleCount * 2)

    val signature: ByteArray
        @Synchronized get() = ByteBuffer.allocate(HEADER + samples.size()).putInt(sampleRate.hz).put(samples.toByteArray()).array()

    val sampleSeconds: Double
        @Synchronized get() = samples.size() / 2.0 / sampleRate.hz

    @Synchronized
    fun reset() = samples.reset()

    fun close() = reset()

    /**
     * A match of a query in the reference at index [id], [offset_seconds] into it.
     */
    @Suppress("ConstructorParameterNaming")
    class Match(val id: Int, val offset_seconds: Float, val tskew: Float, val fskew: Float)

    companion object {
        private const val HEADER = 4
        val libToLoad: List<String> = emptyList()

        fun isLoaded(): Boolean = true

        fun durationSeconds(signature: ByteArray): Double = (signature.size - HEADER) / 2.0 / rateOf(signature)

        /**
         * The first reference of the query's sample rate that holds the query's samples, or null.
         */
        fun search(query: ByteArray, references: Array<ByteArray>): Match? {
            if (query.size <= HEADER) return null
            for ((index, reference) in references.withIndex()) {
                if (reference.size < query.size || rateOf(reference) != rateOf(query)) continue
                val at = indexOf(reference, query)
                if (at >= 0) return Match(index, at / 2f / rateOf(query), 0f, 0f)
            }
            return null
        }

        private fun rateOf(signature: ByteArray) = ByteBuffer.wrap(signature).getInt(0)

        // The byte offset of the query's samples in the reference's, a whole sample at a time.
        private fun indexOf(reference: ByteArray, query: ByteArray): Int {
            val length = query.size - HEADER
            for (start in 0..reference.size - HEADER - length step 2) {
                var i = 0
                while (i < length && reference[HEADER + start + i] == query[HEADER + i]) i++
                if (i == length) return start
            }
            return -1
        }
    }
}
