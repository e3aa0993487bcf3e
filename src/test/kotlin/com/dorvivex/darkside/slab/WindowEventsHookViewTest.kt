/*
 * Checks that WindowEventsHookView turns window focus, activity start and stop, configuration
 * changes and layout into calls on its registered listeners. The check runs for a FragmentActivity
 * and for a plain Activity. Each listener call appends a string to events, so the exact order of
 * calls can be compared.
 */
package com.dorvivex.darkside.slab

import android.app.Activity
import android.content.res.Configuration
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WindowEventsHookViewTest {
    private val events = mutableListOf<String>()
    private val listener = object : WindowEventsHookView.WindowEventsListener {
        override fun onFocusChanged(hasFocus: Boolean) { events += "focus $hasFocus" }
        override fun onStartedChanged(started: Boolean) { events += "started $started" }
        override fun onLayout() { events += "layout" }
        override fun onConfigurationChanged(newConfig: Configuration) { events += "configuration" }
    }

    /**
     * eventsOf adds the view to the decor view after setup and cycles the activity through pause,
     * stop, start and resume. It then dispatches a configuration change and a layout, and expects
     * focus to drop before the stop and come back after the start.
     */
    private fun <T : Activity> eventsOf(activityClass: Class<T>) {
        val controller = Robolectric.buildActivity(activityClass).setup()
        val view = WindowEventsHookView(controller.get())
        view.addListener(listener)
        val content = controller.get().window.decorView as ViewGroup
        content.addView(view)
        controller.pause().stop().start().resume()
        view.dispatchConfigurationChanged(Configuration())
        view.layout(0, 0, 0, 0)
        assertEquals(listOf("focus false", "started false", "started true", "focus true", "configuration", "layout"), events)

        // Once the view is removed from the window, a further pause and stop must produce no
        // events.
        content.removeView(view)
        events.clear()
        controller.pause().stop()
        assertEquals(listOf<String>(), events)
    }

    @Test
    fun fragmentActivityLifecycleReachesListeners() = eventsOf(FragmentActivity::class.java)

    @Test
    fun plainActivityCallbacksReachListeners() = eventsOf(Activity::class.java)
}
