package com.yandex.passport.internal.ui.util

import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.LifecycleObserver

/**
 * Keeps the window out of screenshots while its lifecycle lives; androidx.lifecycle calls it
 * through ScreenshotDisabler_LifecycleAdapter.
 */
class ScreenshotDisabler(private val window: Window) : LifecycleObserver {

    fun onCreate() {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    fun onDestroy() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
