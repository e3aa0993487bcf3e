/*
 * Supplies the vezet brand's settings provider, environment, brand list and legal links to
 * BaseApplication by overriding its hooks, so the shared application code runs with this brand's
 * configuration.
 */
package ru.belnoria.vezet

import core.base.util.common.collections.CollectionUtils
import core.base.app.BaseApplication
import core.base.app.env.Environment
import core.base.app.settings.LegalDocuments
import core.base.app.settings.SettingsProvider
import flavor.brand.config.VezetEnvironment
import flavor.brand.config.VezetSettingsProvider
import ru.yandex.vezet.R

class VezetApplication : BaseApplication() {
    override fun createSettingsProvider(): SettingsProvider = VezetSettingsProvider()
    override fun environment(): Environment = VezetEnvironment.INSTANCE
    override fun supportedBrands(): List<String> = CollectionUtils.singletonList("vezet")
    /**
     * Reads both URLs from string resources on each call, passing the EULA link first and the
     * privacy policy link second.
     */
    override fun legalDocuments(): LegalDocuments = LegalDocuments(
        getString(R.string.passport_eula_agreement_url),
        getString(R.string.passport_privacy_policy_url)
    )
}
