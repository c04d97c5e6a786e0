package com.sytavio.shazamkit

/**
 * Holds the developer token string.
 */
public data class DeveloperToken(val token: String) {
}
