package unnamed

import com.sytavio.shazamkit.HalfClosedDoubleRange

/**
 * A value matches a half-closed range when lowerBound <= value < upperBound.
 */
internal object HalfClosedRangeMatcher {

    fun matches(range: HalfClosedDoubleRange, value: Double): Boolean =
        value >= range.lowerBound && value < range.upperBound

    fun matches(range: HalfClosedDoubleRange, value: Float): Boolean = matches(range, value.toDouble())
}
