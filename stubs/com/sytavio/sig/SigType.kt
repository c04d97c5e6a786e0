// Stand-in for the native signature core's signature type, which can't be had here.
package com.sytavio.sig

enum class SigType {
    PROGRESSIVE
}
