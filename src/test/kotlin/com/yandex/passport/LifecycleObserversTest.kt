/*
 * Feeds LifecycleDestroyObserver and OnDestroyObserver every lifecycle event except ON_DESTROY
 * without error, then expects NullPointerException on ON_DESTROY. A second test checks that
 * ScreenshotDisabler sets FLAG_SECURE on the window while it observes a created activity and
 * clears it on destroy.
 */
package com.yandex.passport

import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.yandex.passport.common.util.LifecycleDestroyObserver
import com.yandex.passport.common.util.OnDestroyObserver
import com.yandex.passport.internal.ui.util.ScreenshotDisabler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleObserversTest {

    @Test
    fun destroyObserversThrowOnlyOnDestroy() {
        // The activity is built but not created, and its owner is passed straight to
        // onStateChanged instead of driving a real lifecycle.
        val owner = Robolectric.buildActivity(FragmentActivity::class.java).get() as LifecycleOwner
        for (observer in listOf<LifecycleEventObserver>(LifecycleDestroyObserver(), OnDestroyObserver())) {
            Lifecycle.Event.values().filter { it != Lifecycle.Event.ON_DESTROY }
                .forEach { observer.onStateChanged(owner, it) }
            assertThrows(NullPointerException::class.java) {
                observer.onStateChanged(owner, Lifecycle.Event.ON_DESTROY)
            }
        }
    }

    @Test
    fun screenshotDisablerSecuresTheWindowWhileCreated() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val window = controller.get().window
        controller.get().lifecycle.addObserver(ScreenshotDisabler(window))
        // Masking with FLAG_SECURE isolates that one bit, so other window flags cannot affect the
        // check.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        controller.destroy()
        assertEquals(0, window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }
}
