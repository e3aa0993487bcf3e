/*
 * Names an analytics event; reportErrorEvent reports it under this name.
 */
package com.yandex.passport.internal.analytics

open class AnalyticsTrackerEvent(val event: String) {

    object Domik {
        val ERROR = AnalyticsTrackerEvent("domik.error")
    }
}
