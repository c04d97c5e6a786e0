/*
 * Exception carrying an InternalError, using that error's name as its message.
 */
package com.sytavio.shazamkit

class ShazamKitException internal constructor(
    val internalError: InternalError,
    cause: Throwable?
) : Exception(internalError.name, cause)
