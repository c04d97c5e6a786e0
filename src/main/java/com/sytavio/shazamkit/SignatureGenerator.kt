/*
 * Interface that takes timestamped chunks of audio bytes and produces a Signature on request.
 */
package com.sytavio.shazamkit

public interface SignatureGenerator {

    public fun append(audioData: ByteArray, meaningfulLengthInBytes: Int, timestamp: Long)

    public fun generateSignature(): Signature
}
