/*
 * Builds the account library's objects once per process, in dependency order: the event reporter
 * wraps the analytics tracker, and the Smart Lock provider reports through that reporter.
 */
package com.yandex.passport.internal.di.component

import android.content.Context
import com.yandex.passport.internal.analytics.AnalyticsTrackerWrapper
import com.yandex.passport.internal.analytics.EventReporter
import com.yandex.passport.internal.core.accounts.AccountsRetriever
import com.yandex.passport.internal.sloth.smartlock.GoogleApiClientSmartLockInterface
import com.yandex.passport.internal.sloth.smartlock.SmartLockProvider

/**
 * The account library's parts, one set per process.
 */
class PassportProcessGlobalComponent(context: Context) {
    val accountsRetriever = AccountsRetriever(context)
    val analyticsTrackerWrapper = AnalyticsTrackerWrapper()
    val eventReporter = EventReporter(analyticsTrackerWrapper)
    /**
     * Exposed as SmartLockProvider, so only the interface's members are reachable through this
     * property.
     */
    val smartLockProvider: SmartLockProvider = GoogleApiClientSmartLockInterface(eventReporter)
}
