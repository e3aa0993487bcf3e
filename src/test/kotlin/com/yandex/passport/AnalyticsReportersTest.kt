/*
 * Reads analytics events back from the log tag Analytics, where each one appears as a name
 * followed by its parameter map. While its activity is alive, DomikStatefulReporter must add from,
 * conditions_met, source and the session hash to screen events, and the hash to errors.
 * LifecycleObserverEventReporter must merge its map and experiments into every event until
 * destroy.
 */
package com.yandex.passport

import androidx.fragment.app.FragmentActivity
import com.yandex.passport.internal.analytics.AnalyticsTrackerWrapper
import com.yandex.passport.internal.analytics.DomikStatefulReporter
import com.yandex.passport.internal.analytics.DomikStatefulReporter.DomikScreen
import com.yandex.passport.internal.analytics.LifecycleObserverEventReporter
import com.yandex.passport.internal.flags.experiments.FrozenExperiments
import com.yandex.passport.internal.ui.EventError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class AnalyticsReportersTest {
    private val tracker = AnalyticsTrackerWrapper()
    /**
     * The activity is only created, so destroy takes its lifecycle to DESTROYED for the observers
     * under test.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).create()

    private fun lastEvent() = ShadowLog.getLogsForTag("Analytics").last().msg

    @Test
    fun domikReporterReportsWithCommonParamsAndSessionHash() {
        val reporter = DomikStatefulReporter(tracker)
        activity.get().lifecycle.addObserver(reporter)
        reporter.source = "src"
        reporter.reportScreenOpened(DomikScreen.PASSWORD_ENTRY, mapOf("k" to "v"))
        val hash = reporter.sessionHash
        // A screen event joins the reporter prefix with the screen and action names, and here the
        // parameters print in key order.
        assertEquals("domik.reportWebAmEventpassword.open {conditions_met=false, from=app, k=v, session_hash=$hash, source=src}", lastEvent())
        reporter.reportNextPressed()
        assertTrue(lastEvent().startsWith("domik.reportWebAmEventpassword.next {"))
        reporter.reportScreenSkipped(DomikScreen.ACCOUNT_UPGRADE)
        assertTrue(lastEvent().startsWith("domik.reportWebAmEventaccount_upgrade.skip {"))

        // An IOException is reported by its message, while other throwables appear under error as
        // their toString.
        reporter.reportError(EventError("network", IOException("down")))
        assertEquals("domik.error {error_code=network, message=down, session_hash=$hash}", lastEvent())
        reporter.reportError(EventError("other", IllegalStateException("bad")))
        assertTrue(lastEvent().contains("error=java.lang.IllegalStateException: bad"))

        // After destroy the session hash is no longer added.
        activity.destroy()
        reporter.reportError(EventError("network", IOException("down")))
        assertEquals("domik.error {error_code=network, message=down}", lastEvent())
    }

    @Test
    fun lifecycleReporterAddsMapAndExperimentsWhileAlive() {
        val experiments = FrozenExperiments(mapOf("shared" to "experiment"))
        activity.get().lifecycle.addObserver(LifecycleObserverEventReporter(tracker, mapOf("a" to "1", "shared" to "map"), experiments))
        tracker.reportEvent("event", mapOf("b" to null))
        // Experiments win over the map for the shared key, and b, whose value is null, is left
        // out.
        assertEquals("event {a=1, shared=experiment}", lastEvent())
        activity.destroy()
        tracker.reportEvent("event", emptyMap())
        assertEquals("event {}", lastEvent())
        // Destroy also leaves the tracker with no extensions.
        assertFalse(tracker.extensions.any())
    }
}
