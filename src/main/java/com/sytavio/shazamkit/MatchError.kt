/*
 * The kinds of match failure; the server use case picks one for each failed request.
 */
package com.sytavio.shazamkit

enum class MatchError {
    NETWORK_ERROR,
    INVALID_DEVELOPER_TOKEN,
    INVALID_RESPONSE
}
