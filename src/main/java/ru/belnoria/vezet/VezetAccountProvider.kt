package ru.belnoria.vezet

import com.yandex.auth.sync.AccountProvider

/**
 * The app's account provider, at the authority AccountProvider gives for the app's package.
 */
class VezetAccountProvider : AccountProvider()
