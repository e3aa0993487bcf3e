/*
 * Sets the app up in onCreate in a fixed order. First the flavour's subclass supplies the
 * settings, environment, brands and legal documents, which are stored. The app component is then
 * built from the settings provider, the account library's process component is initialised, and
 * the proxy sync work is scheduled. WorkManager gets a default configuration.
 */
package core.base.app

import android.app.Application
import androidx.work.Configuration
import com.yandex.go.blockbypass.service.SyncProxyWorker
import com.yandex.passport.internal.di.Components
import core.base.app.env.Environment
import core.base.app.settings.LegalDocuments
import core.base.app.settings.SettingsProvider
import lib.shared.mobile.di.app.AppComponent
import lib.shared.mobile.work.scheduling.WorkScheduler

/**
 * The app's start: keeps what the flavour's application returns, builds the app's component and
 * sets the background work going. WorkManager is configured here, so it starts on demand.
 */
abstract class BaseApplication : Application(), AppComponent.Holder, Configuration.Provider {

    /**
     * Lateinit, like the fields below: reading any of them before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsProvider: SettingsProvider
        private set
    lateinit var environment: Environment
        private set
    lateinit var brands: List<String>
        private set
    lateinit var legalDocuments: LegalDocuments
        private set
    override lateinit var appComponent: AppComponent

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    protected abstract fun createSettingsProvider(): SettingsProvider

    abstract fun environment(): Environment

    abstract fun supportedBrands(): List<String>

    abstract fun legalDocuments(): LegalDocuments

    override fun onCreate() {
        super.onCreate()
        // Comes before the component because AppComponent is built from this provider.
        settingsProvider = createSettingsProvider()
        environment = environment()
        brands = supportedBrands()
        legalDocuments = legalDocuments()
        appComponent = AppComponent(this, settingsProvider)
        Components.init(this)
        WorkScheduler.schedule(this, SyncProxyWorker.syncConfig)
    }
}
