/*
 * Checks that passport screens survive recreate without stacking duplicate UI. BottomSheetActivity
 * must show one OPEN_WITH dialog listing the apps that handle the URL, and finish once it is
 * dismissed. SuspiciousEnterActivity must hold one SuspiciousEnterFragment in its container, lock
 * to portrait and show the location. LoginValidationIndicator must fade between its icons over
 * looper time and leave its state unchanged on the INVALID to INVALID call.
 */
package com.yandex.passport.internal.ui

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.yandex.passport.R
import com.yandex.passport.api.PassportTheme
import com.yandex.passport.internal.ui.base.BottomSheetActivity
import com.yandex.passport.internal.ui.suspicious.SuspiciousEnterActivity
import com.yandex.passport.internal.ui.suspicious.SuspiciousEnterFragment
import com.yandex.passport.internal.widget.LoginValidationIndicator
import com.yandex.passport.internal.widget.LoginValidationIndicator.ValidationState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bottomSheetShowsTheOpenWithDialogOnce() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/x"))
        // The shadow package manager gets one activity that resolves the link, so the dialog has a
        // single Browser entry.
        shadowOf(app.packageManager).addResolveInfoForIntent(link, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "org.browser"; name = "Browser"; nonLocalizedLabel = "Browser" }
        })
        val intent = Intent(app, BottomSheetActivity::class.java)
            .putExtra("extra_theme", PassportTheme.DARK)
            .putExtra("extra_dialog_type", BottomSheetActivity.DialogType.OPEN_WITH)
            .putExtra("extra_url", "https://example.com/x")
        // recreate builds the activity again from its saved state, and the single() calls below
        // fail if a second dialog was added.
        val controller = Robolectric.buildActivity(BottomSheetActivity::class.java, intent).setup().recreate()
        val dialogs = controller.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
        assertEquals(BottomSheetActivity.TAG, dialogs.single().tag)
        val list = (dialogs.single().dialog as AlertDialog).listView
        assertEquals("Browser", list.adapter.getItem(0).toString())
        dialogs.single().dismiss()
        // Idling the main looper lets the dismissal's pending work run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun suspiciousEnterShowsItsFragmentOnce() {
        val intent = Intent(app, SuspiciousEnterActivity::class.java).putExtra("location", "Far away")
        val controller = Robolectric.buildActivity(SuspiciousEnterActivity::class.java, intent).setup().recreate()
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.fragments.single() as SuspiciousEnterFragment
        assertEquals(R.id.container, fragment.id)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertTrue(fragment.requireView().requireViewById<android.widget.TextView>(R.id.text_details).text.contains("location: Far away"))
        // Without the location extra, creating the activity throws NullPointerException.
        assertThrows(NullPointerException::class.java) {
            Robolectric.buildActivity(SuspiciousEnterActivity::class.java, Intent(app, SuspiciousEnterActivity::class.java)).create()
        }
    }

    @Test
    fun loginIndicatorAnimatesBetweenStates() {
        val indicator = LoginValidationIndicator(app, null)
        // settle advances the main looper clock by 300 ms so that running animations can reach
        // their end values.
        fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        indicator.animateToState(ValidationState.INDETERMINATE, ValidationState.VALID)
        settle()
        assertEquals(View.VISIBLE, indicator.validIcon.visibility)
        assertEquals(1f, indicator.validIcon.alpha)
        indicator.animateToState(ValidationState.VALID, ValidationState.PROGRESS)
        settle()
        assertEquals(0f, indicator.validIcon.alpha)
        assertEquals(1f, indicator.progressBar.alpha)
        assertEquals(View.VISIBLE, indicator.progressBar.visibility)
        // After this call currentState stays PROGRESS and the error icon stays gone, so the
        // transition has no effect.
        indicator.animateToState(ValidationState.INVALID, ValidationState.INVALID)
        assertEquals(ValidationState.PROGRESS, indicator.currentState)
        assertEquals(View.GONE, indicator.errorIcon.visibility)
    }
}
