/*
 * Turns Smart Lock outcomes into events on the shared analytics tracker. Errors go to the error
 * log, failures carry a message and a stack trace, and each credentials step reports empty params.
 */
package com.yandex.passport.internal.analytics

import android.util.Log

/**
 * Reports the Smart Lock events through the analytics tracker.
 */
class EventReporter(private val analyticsTrackerWrapper: AnalyticsTrackerWrapper) {

    fun reportError(error: Throwable) {
        analyticsTrackerWrapper.reportError(error)
    }

    /**
     * With no error, the error param is null and reportEvent leaves it out.
     */
    fun reportFailure(message: String, error: Throwable? = null) {
        analyticsTrackerWrapper.reportEvent(
            "smartlock.failure",
            mapOf("message" to message, "error" to error?.let { Log.getStackTraceString(it) })
        )
    }

    fun onCredentialsRequested() = analyticsTrackerWrapper.reportEvent("smartlock.credentials.requested", emptyMap())

    fun onCredentialsRead() = analyticsTrackerWrapper.reportEvent("smartlock.credentials.read", emptyMap())

    fun onCredentialsSaved() = analyticsTrackerWrapper.reportEvent("smartlock.credentials.saved", emptyMap())
}
