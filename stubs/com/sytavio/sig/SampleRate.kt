// Stand-in for the native signature core's sample rate type, which can't be had here.
package com.sytavio.sig

class SampleRate private constructor(val hz: Int) {
    companion object {
        fun fromInt(hz: Int): SampleRate = SampleRate(hz)
    }
}
