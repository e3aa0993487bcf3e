package com.yandex.passport.internal.account

import android.accounts.AccountManager
import com.yandex.passport.internal.AccountInfo

/**
 * An account that Android's AccountManager holds: its token is the stored password, the rest is
 * its user data.
 */
class Account(private val account: android.accounts.Account, private val accountManager: AccountManager) {

    fun toAccountInfo() = AccountInfo(
        account.name,
        accountManager.getPassword(account),
        accountManager.getUserData(account, KEY_TYPE),
        accountManager.getUserData(account, KEY_AFFINITY),
        accountManager.getUserData(account, KEY_EXTRA_DATA),
    )

    companion object {
        const val KEY_TYPE = "type"
        const val KEY_AFFINITY = "affinity"
        const val KEY_EXTRA_DATA = "extra_data"
    }
}
