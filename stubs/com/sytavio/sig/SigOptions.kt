// Stand-in for the native signature core's options, which can't be had here.
package com.sytavio.sig

enum class SigOptions {
    NORMAL
}
