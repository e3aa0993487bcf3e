/*
 * Downloads the proxy list and keeps its decoded form for other threads to read. sync takes the
 * list's address from the settings and returns with a warning when there is none. Otherwise it
 * fetches the body on the IO dispatcher and decodes it as a ProxyResponse.
 */
package com.yandex.go.blockbypass.service

import android.content.Context
import android.util.Log
import com.yandex.go.blockbypass.models.ProxyResponse
import core.base.app.settings.SettingsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.net.URL

/**
 * Fetches the proxy list from the address that the settings give and keeps the last one read.
 */
class ProxySync(private val context: Context, private val settingsProvider: SettingsProvider) {

    @Volatile
    var proxyResponse: ProxyResponse? = null
        private set

    suspend fun sync() {
        val url = settingsProvider.proxyListUrl(context) ?: run {
            Log.w(TAG, "No proxy list address is set")
            return
        }
        val body = withContext(Dispatchers.IO) { URL(url).readText() }
        // A failed fetch or decode throws out of sync before this assignment, so the previous
        // response stays.
        proxyResponse = Json.decodeFromString<ProxyResponse>(body)
    }

    private companion object {
        const val TAG = "ProxySync"
    }
}
