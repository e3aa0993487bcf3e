/*
 * Invisible zero-size view that turns activity lifecycle, layout and configuration events into
 * calls on registered WindowEventsListener objects. On attach it follows a FragmentActivity's
 * Lifecycle, or otherwise seeds its state from window visibility and activity state and listens to
 * application-wide activity callbacks filtered to its own activity. Both paths update the started
 * and resumed flags and dispatch onStartedChanged and onFocusChanged. Detaching clears both flags
 * and unregisters. Each dispatch reuses one rewindable iterator over an ObserverList.
 */
package com.dorvivex.darkside.slab

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.graphics.Canvas
import android.os.Bundle
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import androidx.fragment.app.FragmentActivity

import lib.ui.darkside.collections.ObserverList
import lib.ui.darkside.context.findActivity

/**
 * View to receive all necessary lifecycle and UI draw events.
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("EmptyFunctionBlock")
internal class WindowEventsHookView(private val activity: Activity) :
    View(activity),
    Application.ActivityLifecycleCallbacks,
    DefaultLifecycleObserver {

    private val listeners = ObserverList<WindowEventsListener>()
    /**
     * Each dispatch rewinds this single iterator before looping, so one iterator serves all four
     * kinds of event.
     */
    private val listenerIterator: ObserverList.RewindableIterator<WindowEventsListener> =
        listeners.ObserverListIterator()

    private var lifecycle: Lifecycle? = null

    private var started = false

    private var resumed = false

    fun addListener(listener: WindowEventsListener) = listeners.addObserver(listener)

    fun removeListener(listener: WindowEventsListener) = listeners.removeObserver(listener)

    init {
        // Lets the framework skip drawing this view; draw and dispatchDraw are empty as well.
        setWillNotDraw(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val lifecycleOwner = findActivity(context)

        // A FragmentActivity owner supplies exact state from its lifecycle. Otherwise state is
        // estimated from window visibility and focus, and activity callbacks track later changes.
        if (lifecycleOwner is FragmentActivity) {
            lifecycle = lifecycleOwner.lifecycle.also {
                it.currentState.let {
                    // Lifecycle states compare in declaration order: RESUMED gives started and
                    // resumed both true, STARTED gives only started, and CREATED gives both false.
                    started = it >= Lifecycle.State.STARTED
                    resumed = it >= Lifecycle.State.RESUMED
                }
                it.addObserver(this)
            }
        } else {
            started = windowVisibility == VISIBLE
            // Resumed is assumed only when the window is visible and reports itself active.
            resumed = started && activity.window.isActive
            lifecycleOwner.application.registerActivityLifecycleCallbacks(this)
        }
    }

    override fun onDetachedFromWindow() {
        // This runs on both attach paths, including the FragmentActivity path.
        activity.application.unregisterActivityLifecycleCallbacks(this)

        // The flags are reset without a dispatch, so listeners get no final stopped or unfocused
        // call on detach.
        started = false
        resumed = false

        if (lifecycle != null) {
            lifecycle?.removeObserver(this)
            lifecycle = null
        }
        super.onDetachedFromWindow()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        listenerIterator.rewind()

        while (listenerIterator.hasNext()) {
            listenerIterator.next().onConfigurationChanged(newConfig)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A zero measured size keeps the view from taking any room in its parent.
        setMeasuredDimension(0, 0)
    }

    override fun onActivityResumed(activity: Activity) {
        // Application callbacks arrive for every activity, so events from other activities are
        // ignored.
        if (this.activity !== activity) return

        resumed = true

        dispatchFocusChanged()
    }

    override fun onActivityPaused(activity: Activity) {
        if (this.activity !== activity) return

        resumed = false

        dispatchFocusChanged()
    }

    override fun onActivityStarted(activity: Activity) {
        if (this.activity !== activity) return

        started = true

        dispatchStartedChanged()
    }

    override fun onActivityStopped(activity: Activity) {
        if (this.activity !== activity) return

        started = false

        dispatchStartedChanged()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onResume(owner: LifecycleOwner) {
        // The guard skips repeats: a lifecycle that is already resumed replays onResume to a new
        // observer, while resumed was already set true on attach.
        if (resumed) {
            return
        }

        resumed = true

        dispatchFocusChanged()
    }

    override fun onPause(owner: LifecycleOwner) {
        if (!resumed) {
            return
        }

        resumed = false

        dispatchFocusChanged()
    }

    override fun onStart(owner: LifecycleOwner) {
        if (started) {
            return
        }

        started = true

        dispatchStartedChanged()
    }

    override fun onStop(owner: LifecycleOwner) {
        if (!started) {
            return
        }

        started = false

        dispatchStartedChanged()
    }

    private fun dispatchFocusChanged() {
        listenerIterator.rewind()

        while (listenerIterator.hasNext()) {
            listenerIterator.next().onFocusChanged(resumed)
        }
    }

    private fun dispatchStartedChanged() {
        listenerIterator.rewind()

        while (listenerIterator.hasNext()) {
            listenerIterator.next().onStartedChanged(started)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {}

    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
    }

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        super.layout(l, t, r, b)

        // Listeners are told only after super.layout has run for this view.
        listenerIterator.rewind()

        while (listenerIterator.hasNext()) {
            listenerIterator.next().onLayout()
        }
    }

    /**
     * Callbacks a client implements; hasFocus carries the resumed flag rather than the window's
     * input focus.
     */
    interface WindowEventsListener {

        fun onFocusChanged(hasFocus: Boolean)

        fun onStartedChanged(started: Boolean)

        fun onLayout()

        fun onConfigurationChanged(newConfig: Configuration)
    }
}
