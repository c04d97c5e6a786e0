package com.sytavio.shazamkit

/**
 * A catalog that query signatures are matched against, with the query durations it accepts.
 */
interface Catalog {
    val minimumQuerySignatureDurationInMs: Long
    val maximumQuerySignatureDurationInMs: Long
}
