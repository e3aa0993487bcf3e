/*
 * Logs to android.util.Log, appending the error's stack trace on a new line and using the Logger
 * tag when none is given.
 */
package common.core.base.logging

import android.util.Log

/**
 * Writes to android.util.Log.
 */
object Logger {
    private const val DEFAULT_TAG = "Logger"

    fun isEnabled(): Boolean = true

    @JvmOverloads
    fun log(level: LogLevel, tag: String?, message: String, error: Throwable? = null) {
        val text = if (error == null) message else message + '\n' + Log.getStackTraceString(error)
        Log.println(level.priority, tag ?: DEFAULT_TAG, text)
    }
}
