/*
 * Reads the current time in ms; DEFAULT reads the system clock.
 */
package app.recognition

fun interface TimeProvider {
    fun currentTimeMillis(): Long
}

object TimeProviders {
    val DEFAULT: TimeProvider = TimeProvider { System.currentTimeMillis() }
}
