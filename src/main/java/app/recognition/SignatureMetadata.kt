package app.recognition

/**
 * When a signature's audio started, on the clock of [timeProvider].
 */
class SignatureMetadata(private val timeProvider: TimeProvider, private val startTimestamp: Long) {

    fun elapsedMs(): Long = timeProvider.currentTimeMillis() - startTimestamp

    /**
     * The same clock with the start moved [delayMs] later, so less time has elapsed since it.
     */
    fun delayedBy(delayMs: Double): SignatureMetadata =
        SignatureMetadata(timeProvider, startTimestamp + delayMs.toLong())
}
