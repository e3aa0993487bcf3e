/*
 * Takes a snapshot of the accounts of type com.yandex.passport that the AccountManager holds. Each
 * account is wrapped with the manager, so its password and user data are read only when
 * toAccountInfo is called.
 */
package com.yandex.passport.internal.core.accounts

import android.accounts.AccountManager
import android.content.Context
import com.yandex.passport.internal.account.Account

/**
 * Reads the app's accounts from Android's AccountManager.
 */
class AccountsRetriever(private val context: Context) {

    class AccountsSnapshot(val accounts: List<Account>)

    fun retrieve(): AccountsSnapshot {
        val accountManager = AccountManager.get(context)
        return AccountsSnapshot(accountManager.getAccountsByType(ACCOUNT_TYPE).map { Account(it, accountManager) })
    }

    companion object {
        const val ACCOUNT_TYPE = "com.yandex.passport"
    }
}
