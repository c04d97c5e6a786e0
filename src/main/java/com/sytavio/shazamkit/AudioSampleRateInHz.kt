/*
 * The accepted sample rates, each with its rate in hertz as `value`, e.g. 16000.
 */
package com.sytavio.shazamkit

enum class AudioSampleRateInHz(val value: Int) {
    SAMPLE_RATE_8000(8000),
    SAMPLE_RATE_16000(16000),
    SAMPLE_RATE_32000(32000),
    SAMPLE_RATE_44100(44100),
    SAMPLE_RATE_48000(48000)
}
