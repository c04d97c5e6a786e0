/*
 * Two-case result type: Failure carries a reason, Success carries data.
 */
package com.sytavio.shazamkit

sealed class ShazamKitResult<out A, out B> {
    data class Failure<A>(val reason: A) : ShazamKitResult<A, Nothing>()

    data class Success<B>(val data: B) : ShazamKitResult<Nothing, B>()
}
