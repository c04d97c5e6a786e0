package com.sytavio.shazamkit.internal.catalog.shazam.server.model

/**
 * None of its fields is read, so Gson skips them all.
 */
internal class Preview
