/*
 * Holds the process-wide account-library component; BaseApplication calls init at start, and
 * calling get before init throws because the lateinit field is still unset.
 */
package com.yandex.passport.internal.di

import android.content.Context
import com.yandex.passport.internal.di.component.PassportProcessGlobalComponent

object Components {
    private lateinit var component: PassportProcessGlobalComponent

    /**
     * Made at the app's start, once per process.
     */
    @JvmStatic
    fun init(context: Context) {
        component = PassportProcessGlobalComponent(context.applicationContext)
    }

    @JvmStatic
    fun get(): PassportProcessGlobalComponent = component
}
