/*
 * Supplies a developer token; the server use case asks for one on each request.
 */
package com.sytavio.shazamkit

fun interface DeveloperTokenProvider {

    fun provideDeveloperToken(): DeveloperToken
}
