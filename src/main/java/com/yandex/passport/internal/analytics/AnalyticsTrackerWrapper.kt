package com.yandex.passport.internal.analytics

import android.util.Log

/**
 * The app's analytics. The analytics service is not part of this app: what would be sent to it
 * goes to the log.
 */
class AnalyticsTrackerWrapper {

    fun reportError(error: Throwable) {
        Log.e(TAG, "error", error)
    }

    private companion object {
        const val TAG = "Analytics"
    }
}
