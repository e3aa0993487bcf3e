/*
 * Compares each incoming lifecycle event against ON_DESTROY and raises an exception only for that
 * one; every earlier event passes through with no effect.
 */
package com.yandex.passport.common.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * LifecycleEventObserver that throws once the observed lifecycle reaches ON_DESTROY.
 */
class LifecycleDestroyObserver : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            throw NullPointerException()
        }
    }
}
