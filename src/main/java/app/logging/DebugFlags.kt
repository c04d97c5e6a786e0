package app.logging

/**
 * Whether the library writes its log lines; ShazamKit.allowLogs sets it.
 */
internal object DebugFlags {
    @Volatile
    var loggingEnabled: Boolean = false
}
