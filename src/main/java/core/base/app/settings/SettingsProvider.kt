package core.base.app.settings

import android.content.Context

interface SettingsProvider {

    /**
     * Where the proxy sync fetches the proxy list from; null while no address is set.
     */
    fun proxyListUrl(context: Context): String?
}
