/*
 * Adds one extension lambda to the tracker on ON_CREATE and removes that same instance on
 * ON_DESTROY, so events reported in between carry analyticsMap and the frozen experiments.
 */
package com.yandex.passport.internal.analytics

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yandex.passport.internal.flags.experiments.FrozenExperiments

/**
 * This observer is responsible for reporting analytics stored in [analyticsMap]
 */
internal class LifecycleObserverEventReporter(
    val analyticsTrackerWrapper: AnalyticsTrackerWrapper,
    val analyticsMap: Map<String, String>,
    val frozenExperiments: FrozenExperiments
) : LifecycleObserver {

    /**
     * Because of the putAll order, an experiment key replaces an equal analyticsMap key, and both
     * replace any value already in data.
     */
    val analyticsExtension = { data: MutableMap<String, String> ->
        data.putAll(analyticsMap)
        data.putAll(frozenExperiments.experiments)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        analyticsTrackerWrapper.addExtension(analyticsExtension)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        analyticsTrackerWrapper.extensions.remove(analyticsExtension)
    }
}
