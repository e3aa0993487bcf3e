/*
 * Reads the proxy list address from the private vezet_settings preferences; it is null until
 * something stores a value under proxy_list_url.
 */
package flavor.brand.config

import android.content.Context
import core.base.app.settings.SettingsProvider

/**
 * Reads the brand's settings from the app's shared preferences.
 */
class VezetSettingsProvider : SettingsProvider {

    override fun proxyListUrl(context: Context): String? =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_PROXY_LIST_URL, null)

    companion object {
        const val PREFERENCES = "vezet_settings"
        const val KEY_PROXY_LIST_URL = "proxy_list_url"
    }
}
