/*
 * Saves and reads password credentials through the Play services Credentials API for the
 * SmartLockProvider interface. start builds one auto-managed GoogleApiClient for a
 * FragmentActivity and keeps that activity, weakly held, as the ActivityResultCaller; an
 * ON_DESTROY observer tears the client down. save and request each make an asynchronous API call
 * whose ResultCallback completes a CompletableDeferred. A Success there is the final answer, while
 * a Failure carries a Status whose resolution IntentSender is launched through the activity-result
 * API and awaited in a cancellable coroutine. start must run first, or save and request fail at
 * once.
 */
package com.yandex.passport.internal.sloth.smartlock

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.yandex.passport.internal.analytics.EventReporter
import common.core.base.logging.LogLevel
import common.core.base.logging.Logger
import common.core.base.util.activity.ContractResult
import common.core.base.util.activity.IntentContract
import common.core.base.util.delegate.WeakReferenceDelegate
import common.core.base.util.result.Result
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine

internal class GoogleApiClientSmartLockInterface(
    private val eventReporter: EventReporter
) : SmartLockProvider {
    private val connectionCallbacks = ConnectionCallbacks()

    /**
     * Null until start builds a client and again after ON_DESTROY; a builder exception in start
     * also leaves it null, so save and request keep failing until a later start succeeds.
     */
    private var apiClient: GoogleApiClient? = null

    /**
     * Held through a weak reference, so it can read null once the activity is collected; both
     * resolution paths then give up with a "missing" failure.
     */
    private var activityResultCaller: ActivityResultCaller? by WeakReferenceDelegate(null)

    override fun start(activity: FragmentActivity) {
        // Only the first start (or the first after a destroy) builds a client; later calls keep it
        // but still replace the caller and add another lifecycle observer.
        if (apiClient == null) {
            val credentialsOptions = CredentialsOptions.Builder()
                .forceEnableSaveDialog()
                .build()
            try {
                // enableAutoManage with client id 0 ties connect and disconnect to the activity's
                // lifecycle and sends connection failures to SmartLockConnectionFailedListener;
                // any exception from the builder is reported, not rethrown.
                apiClient = GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(connectionCallbacks)
                    .enableAutoManage(activity, 0, SmartLockConnectionFailedListener(this))
                    .addApi(Auth.CREDENTIALS_API, credentialsOptions)
                    .build()
            } catch (error: Exception) {
                eventReporter.reportError(error)
            }
        } else {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.DEBUG, null, "GoogleSmartLockInterface is already started")
            }
        }
        // Reassigned on every call, so resolution intents launch from the most recently started
        // activity.
        activityResultCaller = activity
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        // Stops auto-management, disconnects, then clears the field, so the next
                        // start builds a fresh client and calls made in between fail fast.
                        apiClient?.stopAutoManage(activity)
                        apiClient?.disconnect()
                        apiClient = null
                    }
                    else -> Unit
                }
            }
        })
    }

    override suspend fun save(credentials: SmartLockProvider.Credentials): Boolean {
        // Save failures are reported and turned into false rather than thrown.
        val apiClient = apiClient ?: run {
            eventReporter.reportFailure("apiClient is null")
            return false
        }
        return saveCredential(apiClient, credentials)
    }

    override suspend fun request(): kotlin.Result<SmartLockProvider.Credentials> {
        // Unlike save, a missing client is only logged, not reported, and comes back as an
        // IllegalStateException failure.
        val apiClient = this.apiClient ?: run {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.ERROR, null, "Error request account from smartlock: apiClient is missing")
            }
            return kotlin.Result.failure(IllegalStateException("apiClient is missing"))
        }
        return requestAccount(apiClient)
    }

    /**
     * Every case where the API answered but gave no usable credential ends up as a
     * SmartLockException built here.
     */
    fun failedResult(message: String): kotlin.Result<Nothing> =
        kotlin.Result.failure(SmartLockProvider.SmartLockException(message))

    private suspend fun requestAccount(apiClient: GoogleApiClient): kotlin.Result<SmartLockProvider.Credentials> {
        eventReporter.onCredentialsRequested()
        val request = CredentialRequest.Builder()
            .setPasswordLoginSupported(true)
            .build()

        // The outer Result splits final answers (Success, holding the kotlin.Result for the
        // caller) from a Status that still needs its resolution launched (Failure).
        val deferred = CompletableDeferred<Result<kotlin.Result<SmartLockProvider.Credentials>, Status>>()
        try {
            // An IllegalStateException thrown while issuing the request is returned as the
            // failure; the deferred is then never awaited.
            Auth.CredentialsApi.request(
                apiClient,
                request
            ).setResultCallback(RequestResultCallback(deferred))
        } catch (error: IllegalStateException) {
            if (Logger.isEnabled()) {
                Logger.log(
                    LogLevel.ERROR,
                    null,
                    "Error request account from smartlock: ${error.localizedMessage}",
                    error
                )
            }
            return kotlin.Result.failure(error)
        }
        // Suspends until RequestResultCallback completes the deferred; nothing else completes it,
        // so the wait lasts until the callback fires or the coroutine is cancelled.
        return when (val result = deferred.await()) {
            is Result.Success -> result.value
            is Result.Failure -> startIntentForRequest(result.value)
        }
    }

    private suspend fun saveCredential(
        apiClient: GoogleApiClient,
        credentials: SmartLockProvider.Credentials
    ): Boolean {
        // The credential is keyed by credentials.id; a profile picture is set only when a uri is
        // present.
        val googleAccountCredentials = Credential.Builder(credentials.id).apply {
            setPassword(credentials.password)
            credentials.uri?.let { setProfilePictureUri(it) }
        }.build()
        val deferred = CompletableDeferred<Result<Boolean, Status>>()
        try {
            Auth.CredentialsApi.save(apiClient, googleAccountCredentials)
                .setResultCallback(SaveResultCallback(deferred))
        } catch (error: IllegalStateException) {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.ERROR, null, "Error saving account to smart lock", error)
            }
            eventReporter.reportFailure("IllegalStateException: ${error.message}")
            return false
        }
        // A Status needing resolution is handed to the save dialog flow, whose Boolean becomes the
        // save result.
        return when (val result = deferred.await()) {
            is Result.Success -> result.value
            is Result.Failure -> {
                startIntentForSaving(result.value)
            }
        }
    }

    /**
     * Three guards run in order: a resolution, its IntentSender and a live caller; each missing
     * one yields its own SmartLockException message.
     */
    private suspend fun startIntentForRequest(status: Status): kotlin.Result<SmartLockProvider.Credentials> {
        if (!status.hasResolution()) {
            return failedResult("Status has no resolution")
        }

        val intentSender = status.resolution?.intentSender ?: run {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.ERROR, null, "intentSender is missing")
            }
            return failedResult("intentSender is missing")
        }

        val activityResultCaller = activityResultCaller ?: run {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.ERROR, null, "activityResultCaller is missing")
            }
            return failedResult("activityResultCaller is missing")
        }

        val result = try {
            // The IntentSenderRequest is placed under the StartIntentSenderForResult action and
            // extra, the form that contract reads; IntentContract launches this prepared intent
            // with a Unit input.
            val intent = Intent(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
                .putExtra(
                    ActivityResultContracts.StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST,
                    IntentSenderRequest.Builder(intentSender).build()
                )
            // A new launcher is registered per call. Registering can throw on an activity that is
            // already past STARTED, which the catch below turns into a failure. The isActive check
            // stops a resume after cancellation, and cancellation unregisters the launcher.
            suspendCancellableCoroutine<ContractResult> { continuation ->
                val activityResultLauncher = activityResultCaller.registerForActivityResult(
                    IntentContract(intent)
                ) { contractResult ->
                    if (continuation.isActive) {
                        continuation.resume(contractResult)
                    }
                }
                activityResultLauncher.launch(Unit)
                continuation.invokeOnCancellation { activityResultLauncher.unregister() }
            }
        } catch (error: Exception) {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.ERROR, null, "Error saving account to smart lock", error)
            }
            eventReporter.reportFailure("Sending IntentSender failed", error)
            return kotlin.Result.failure(error)
        }
        val resultCode = result.code.value
        val data = result.data
        // Both RESULT_OK and non-null data are required; for example RESULT_OK with null data
        // falls into the "user cancelled" branch.
        return if (resultCode == RESULT_OK && data != null) {
            // Credentials read through the resolution dialog are marked googleAccount = true,
            // while those returned directly by RequestResultCallback are marked false.
            val credential = data.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
            if (credential != null) {
                eventReporter.onCredentialsRead()
                kotlin.Result.success(
                    SmartLockProvider.Credentials(
                        id = credential.id,
                        password = credential.password,
                        googleAccount = true,
                        uri = credential.profilePictureUri
                    )
                )
            } else {
                if (Logger.isEnabled()) {
                    Logger.log(LogLevel.ERROR, null, "Error reading account from smart lock: credentials null")
                }
                failedResult("Error reading account from smart lock: credentials null")
            }
        } else {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.ERROR, null, "Error reading account from smart lock: user cancelled")
            }
            failedResult("Error reading account from smart lock: user cancelled")
        }
    }

    /**
     * Follows startIntentForRequest but answers with a Boolean; a status without resolution
     * returns false without logging or reporting.
     */
    private suspend fun startIntentForSaving(status: Status): Boolean {
        if (!status.hasResolution()) {
            return false
        }
        val intentSender = status.resolution?.intentSender ?: run {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.ERROR, null, "intentSender is missing")
            }
            return false
        }
        val activityResultCaller = activityResultCaller ?: run {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.ERROR, null, "activityResultCaller is missing")
            }
            return false
        }

        val result = try {
            val intent = Intent(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
                .putExtra(
                    ActivityResultContracts.StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST,
                    IntentSenderRequest.Builder(intentSender).build()
                )
            suspendCancellableCoroutine<ContractResult> { continuation ->
                val activityResultLauncher = activityResultCaller
                    .registerForActivityResult(
                        IntentContract(intent)
                    ) { contractResult ->
                        if (continuation.isActive) {
                            continuation.resume(contractResult)
                        }
                    }
                activityResultLauncher.launch(Unit)
                continuation.invokeOnCancellation { activityResultLauncher.unregister() }
            }
        } catch (error: Exception) {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.ERROR, null, "Error saving account to smart lock", error)
            }
            eventReporter.reportFailure("Sending IntentSender failed", error)
            return false
        }
        // Only RESULT_OK counts as saved; any other code, RESULT_CANCELED included, is reported as
        // "user cancelled".
        return if (result.code.value == RESULT_OK) {
            eventReporter.onCredentialsSaved()
            true
        } else {
            if (Logger.isEnabled()) {
                Logger.log(LogLevel.ERROR, null, "Error saving account to smart lock: user canceled")
            }
            eventReporter.reportFailure("user cancelled")
            false
        }
    }

    /**
     * Turns a CredentialRequestResult into exactly one completion of the deferred on each branch.
     */
    inner class RequestResultCallback(
        private val promise: CompletableDeferred<Result<kotlin.Result<SmartLockProvider.Credentials>, Status>>
    ) : ResultCallback<CredentialRequestResult> {
        override fun onResult(result: CredentialRequestResult) {
            if (result.status.isSuccess) {
                val credential = result.credential
                if (credential != null) {
                    eventReporter.onCredentialsRead()
                    // A credential returned directly, with no dialog, is a final Success with
                    // googleAccount = false.
                    promise.complete(Result.Success(
                        kotlin.Result.success(
                            SmartLockProvider.Credentials(
                                id = credential.id,
                                password = credential.password,
                                googleAccount = false,
                                uri = credential.profilePictureUri
                            )
                        )
                    ))
                } else {
                    if (Logger.isEnabled()) {
                        Logger.log(LogLevel.ERROR, null, "Error reading account from smart lock: credentials null")
                    }
                    promise.complete(Result.Success(failedResult("credentials are missing")))
                }
            } else {
                val status = result.status
                // Only RESOLUTION_REQUIRED is passed on for the dialog flow; any other failing
                // code becomes a final SmartLockException whose message is that code's name from
                // getStatusCodeString.
                if (status.statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        promise.complete(Result.Failure(status))
                    } catch (error: IntentSender.SendIntentException) {
                        if (Logger.isEnabled()) {
                            Logger.log(LogLevel.ERROR, null, "Error reading account from smart lock", error)
                        }
                        promise.complete(Result.Success(kotlin.Result.failure(error)))
                    }
                } else {
                    if (Logger.isEnabled()) {
                        Logger.log(
                            LogLevel.ERROR,
                            null,
                            "Error reading account from smart lock: hasn't google account"
                        )
                    }
                    promise.complete(
                        Result.Success(failedResult(CommonStatusCodes.getStatusCodeString(status.statusCode)))
                    )
                }
            }
        }
    }

    /**
     * Unlike the request side, any failing status that has a resolution is passed on, whatever its
     * code.
     */
    inner class SaveResultCallback(
        private val promise: CompletableDeferred<Result<Boolean, Status>>
    ) : ResultCallback<Status> {
        override fun onResult(status: Status) {
            if (status.isSuccess) {
                // Direct success is reported here, so onCredentialsSaved fires once for either the
                // direct path or the dialog path.
                eventReporter.onCredentialsSaved()
                promise.complete(Result.Success(true))
            } else if (status.hasResolution()) {
                try {
                    promise.complete(Result.Failure(status))
                } catch (error: IntentSender.SendIntentException) {
                    if (Logger.isEnabled()) {
                        Logger.log(LogLevel.ERROR, null, "Error saving account to smart lock", error)
                    }
                    eventReporter.reportFailure("IntentSender.SendIntentException", error)
                    promise.complete(Result.Success(false))
                }
            } else {
                if (Logger.isEnabled()) {
                    Logger.log(LogLevel.ERROR, null, "Error saving account to start lock: has no resolution")
                }
                eventReporter.reportFailure("has no resolution")
                promise.complete(Result.Success(false))
            }
        }
    }

    /**
     * Connection events are ignored; no state in this class depends on them.
     */
    class ConnectionCallbacks : GoogleApiClient.ConnectionCallbacks {
        override fun onConnected(bundle: Bundle?) = Unit
        override fun onConnectionSuspended(cause: Int) = Unit
    }
}
