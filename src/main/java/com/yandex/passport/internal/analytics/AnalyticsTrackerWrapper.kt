package com.yandex.passport.internal.analytics

import android.util.Log
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's analytics. The analytics service is not part of this app: each finished event, its
 * name and params, goes to the log.
 */
class AnalyticsTrackerWrapper {

    /**
     * Run on the params of every event before it is reported.
     */
    val extensions: MutableList<(MutableMap<String, String>) -> Unit> = CopyOnWriteArrayList()

    fun addExtension(extension: (MutableMap<String, String>) -> Unit) {
        extensions.add(extension)
    }

    /**
     * Params without a value are left out.
     */
    fun reportEvent(event: String, data: Map<String, String?>) {
        val params = TreeMap<String, String>()
        data.forEach { (key, value) -> if (value != null) params[key] = value }
        extensions.forEach { it(params) }
        Log.i(TAG, "$event $params")
    }

    fun reportErrorEvent(event: AnalyticsTrackerEvent, data: Map<String, String?>) {
        reportEvent(event.event, data)
    }

    fun reportError(error: Throwable) {
        Log.e(TAG, "error", error)
    }

    private companion object {
        const val TAG = "Analytics"
    }
}
