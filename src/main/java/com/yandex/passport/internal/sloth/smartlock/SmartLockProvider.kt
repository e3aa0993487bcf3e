/*
 * Declares Smart Lock saving and reading. start binds the provider to an activity, save reports
 * success as a Boolean, and request returns the credentials or a failure as a kotlin Result.
 */
package com.yandex.passport.internal.sloth.smartlock

import android.net.Uri
import androidx.fragment.app.FragmentActivity

/**
 * Saves and reads the user's credentials through Smart Lock.
 */
interface SmartLockProvider {

    fun start(activity: FragmentActivity)

    suspend fun save(credentials: Credentials): Boolean

    suspend fun request(): Result<Credentials>

    data class Credentials(val id: String, val password: String?, val googleAccount: Boolean, val uri: Uri?)

    class SmartLockException(message: String) : Exception(message)
}
