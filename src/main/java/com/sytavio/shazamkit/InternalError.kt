/*
 * The kinds of internal error: a device I/O error or a failure to load the core.
 */
package com.sytavio.shazamkit

enum class InternalError {
    DEVICE_IO_ERROR,
    ERROR_LOADING_SHAZAM_CORE
}
