/*
 * Logs at error level that the Smart Lock client could not connect, naming the provider and the
 * connection result; it does nothing else.
 */
package com.yandex.passport.internal.sloth.smartlock

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import common.core.base.logging.LogLevel
import common.core.base.logging.Logger

/**
 * Logs a failed connection of the Smart Lock client.
 */
internal class SmartLockConnectionFailedListener(
    private val smartLock: SmartLockProvider
) : GoogleApiClient.OnConnectionFailedListener {

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Logger.isEnabled returns true, so this check always passes.
        if (Logger.isEnabled()) {
            Logger.log(LogLevel.ERROR, null, "Connection of $smartLock failed: $connectionResult")
        }
    }
}
