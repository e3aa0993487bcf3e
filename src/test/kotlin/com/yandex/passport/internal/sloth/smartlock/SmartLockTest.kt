/*
 * Checks the smart lock component that Components provides, cast to
 * GoogleApiClientSmartLockInterface so its callbacks can be driven directly. Before start has been
 * given an activity, save and request must fail, and a second start must only be logged.
 * RequestResultCallback and SaveResultCallback must turn a credential API status into a completed
 * deferred result, plus an event logged under the Analytics tag.
 */
package com.yandex.passport.internal.sloth.smartlock

import android.app.PendingIntent
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.yandex.passport.internal.di.Components
import common.core.base.util.result.Result
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SmartLockTest {
    private val smartLock = Components.get().smartLockProvider as GoogleApiClientSmartLockInterface
    private val credentials = SmartLockProvider.Credentials("id", "pw", false, null)
    /**
     * Statuses that carry a resolution need a PendingIntent, and the callbacks return such
     * statuses as Failure.
     */
    private val resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, Intent(), PendingIntent.FLAG_IMMUTABLE)

    private fun lastEvent() = ShadowLog.getLogsForTag("Analytics").last().msg

    /**
     * requestResult passes a hand-made CredentialRequestResult to RequestResultCallback and reads
     * the deferred with getCompleted. getCompleted throws if the callback did not complete the
     * deferred synchronously.
     */
    private fun requestResult(status: Status, credential: Credential?) = CompletableDeferred<Result<kotlin.Result<SmartLockProvider.Credentials>, Status>>().also {
        smartLock.RequestResultCallback(it).onResult(object : CredentialRequestResult {
            override fun getStatus() = status
            override fun getCredential() = credential
        })
    }.getCompleted()

    @Test
    fun startsOnAnActivityAndFailsWithoutIt() {
        // Without start there is no API client: save returns false and logs a failure, and request
        // gives a failed result holding an IllegalStateException.
        assertFalse(runBlocking { smartLock.save(credentials) })
        assertEquals("smartlock.failure {message=apiClient is null}", lastEvent())
        assertTrue(runBlocking { smartLock.request() }.exceptionOrNull() is IllegalStateException)

        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        smartLock.start(controller.get())
        // Starting a second time must only log a message, with no error-level analytics event.
        smartLock.start(controller.get())
        assertTrue(ShadowLog.getLogsForTag("Logger").any { it.msg == "GoogleSmartLockInterface is already started" })
        assertTrue(ShadowLog.getLogsForTag("Analytics").none { it.type == android.util.Log.ERROR })
        controller.destroy()
    }

    @Test
    fun requestResultsCompleteThePromise() {
        // A successful status with a credential gives Success holding the id and password, with
        // the remaining two fields false and null.
        val read = requestResult(Status(CommonStatusCodes.SUCCESS), Credential.Builder("user").setPassword("pw").build())
        assertEquals(SmartLockProvider.Credentials("user", "pw", false, null), (read as Result.Success).value.getOrThrow())
        assertEquals("smartlock.credentials.read {}", lastEvent())

        // Success without a credential still completes as Success, wrapping a failed kotlin
        // Result.
        val empty = requestResult(Status(CommonStatusCodes.SUCCESS), null) as Result.Success
        assertEquals("credentials are missing", empty.value.exceptionOrNull()!!.message)

        // A status carrying a resolution completes as Failure holding that same status.
        val resolvable = Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, resolution)
        assertEquals(Result.Failure(resolvable), requestResult(resolvable, null))

        // Other statuses become a SmartLockException whose message is the status code name.
        val other = requestResult(Status(CommonStatusCodes.SIGN_IN_REQUIRED), null) as Result.Success
        assertTrue(other.value.exceptionOrNull() is SmartLockProvider.SmartLockException)
        assertEquals("SIGN_IN_REQUIRED", other.value.exceptionOrNull()!!.message)
    }

    @Test
    fun saveResultsCompleteThePromise() {
        fun saved(status: Status) = CompletableDeferred<Result<Boolean, Status>>().also { smartLock.SaveResultCallback(it).onResult(status) }.getCompleted()
        assertEquals(Result.Success(true), saved(Status(CommonStatusCodes.SUCCESS)))
        assertEquals("smartlock.credentials.saved {}", lastEvent())
        val resolvable = Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, resolution)
        assertEquals(Result.Failure(resolvable), saved(resolvable))
        // An error status without a resolution completes as Success(false) and logs a failure.
        assertEquals(Result.Success(false), saved(Status(CommonStatusCodes.ERROR)))
        assertEquals("smartlock.failure {message=has no resolution}", lastEvent())
    }
}
