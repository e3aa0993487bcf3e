/*
 * Owns the app component's one ProxySync and hands it out through worker.
 */
package com.yandex.go.blockbypass.service

import android.content.Context
import core.base.app.settings.SettingsProvider

class SyncComponent(context: Context, settingsProvider: SettingsProvider) {

    private val proxySync = ProxySync(context, settingsProvider)

    fun worker(): ProxySync = proxySync
}
