package com.sytavio.shazamkit

/**
 * A half-closed [Double] range.
 */
public data class HalfClosedDoubleRange(
        public val lowerBound: Double,
        public val upperBound: Double
)
