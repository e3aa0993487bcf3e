/*
 * Lazily computes a value and drops it when a lifecycle ends, so the next read computes it again.
 * The getter stores the result and registers a DestroyObserver on the owner's lifecycle, or on a
 * Fragment's view lifecycle; onDestroy resets storedValue and unregisters.
 */
package com.yandex.go.utils

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

// Пытаемся использовать own lifecycle (вью) фрагмента
// и обнулить lazy-проперть в destroy
internal class LifecycleAwareLazyDelegate<T>(
    private val owner: LifecycleOwner,
    private val initializer: () -> T
) : Lazy<T> {

    /**
     * Sentinel for the empty state, kept apart from null so an initializer may return null.
     */
    private object Uninitialized

    private var storedValue: Any? = Uninitialized

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            if (storedValue == Uninitialized) {
                // The value is stored before the state check, so on a destroyed lifecycle it stays
                // and is never cleared.
                storedValue = initializer()

                val lifecycleOwner = if (owner is Fragment) {
                    // This throws while the fragment has no view, so a first read belongs between
                    // onCreateView and onDestroyView.
                    owner.viewLifecycleOwner
                } else owner

                if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    Log.wtf("LifecycleAwareDelegate", "Initialization failed because lifecycle has been destroyed!")
                } else {
                    lifecycleOwner.lifecycle.addObserver(DestroyObserver())
                }

            }
            return storedValue as T
        }

    override fun isInitialized(): Boolean {
        return storedValue != Uninitialized
    }

    override fun toString(): String {
        return if (storedValue != Uninitialized) value.toString()
        else "Lazy value not initialized yet."
    }

    inner class DestroyObserver : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            storedValue = Uninitialized
            owner.lifecycle.removeObserver(this)
        }
    }
}
