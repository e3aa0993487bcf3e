/*
 * Shows that LifecycleAwareLazyDelegate follows a fragment's view. The value is made once while
 * the view exists, dropped when detaching destroys the view, and made again after reattaching.
 * made counts initializer calls and also serves as the value, so the value shows how many times it
 * was made.
 */
package com.yandex.go

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yandex.go.utils.LifecycleAwareLazyDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleAwareLazyDelegateTest {

    class ViewFragment : Fragment() {
        var made = 0
        val lazyValue: Lazy<Int> = LifecycleAwareLazyDelegate(this) { ++made }

        /**
         * Returning a view gives the fragment a view lifecycle for the delegate to follow.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(context)
    }

    @Test
    fun valueIsClearedWithTheFragmentViewAndMadeAgain() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ViewFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(1, fragment.lazyValue.value)
        assertEquals(1, fragment.lazyValue.value)

        // Detaching destroys the fragment's view, which must leave the lazy uninitialized.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        assertFalse(fragment.lazyValue.isInitialized())

        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        assertEquals(2, fragment.lazyValue.value)
    }
}
