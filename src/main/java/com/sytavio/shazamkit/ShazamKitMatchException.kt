/*
 * Exception carrying a MatchError, using that error's name as its message.
 */
package com.sytavio.shazamkit

class ShazamKitMatchException internal constructor(
    val matchError: MatchError,
    cause: Throwable?
) : Exception(matchError.name, cause)
