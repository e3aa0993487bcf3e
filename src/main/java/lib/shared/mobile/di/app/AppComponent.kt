package lib.shared.mobile.di.app

import android.content.Context
import com.yandex.go.blockbypass.service.SyncComponent
import core.base.app.settings.SettingsProvider

/**
 * The app's parts, made once at its start.
 */
class AppComponent(context: Context, settingsProvider: SettingsProvider) {

    val syncComponent = SyncComponent(context, settingsProvider)

    /**
     * The application context that holds the component.
     */
    interface Holder {
        val appComponent: AppComponent
    }
}
