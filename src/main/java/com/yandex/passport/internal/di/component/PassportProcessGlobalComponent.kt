package com.yandex.passport.internal.di.component

import android.content.Context
import com.yandex.passport.internal.analytics.AnalyticsTrackerWrapper
import com.yandex.passport.internal.core.accounts.AccountsRetriever

/**
 * The account library's parts, one set per process.
 */
class PassportProcessGlobalComponent(context: Context) {
    val accountsRetriever = AccountsRetriever(context)
    val analyticsTrackerWrapper = AnalyticsTrackerWrapper()
}
