/*
 * Keeps per-flow analytics state for the Domik screens and turns each UI action into a tracker
 * event whose name joins a screen id and an event id, with the common state parameters merged in.
 * The mutable fields such as sessionHash, fromSdk and screen are shared by all report methods.
 * reportScreenOpened updates screen, so later calls like reportNextPressed or reportScreenSuccess
 * attribute their events to the last opened screen. As a lifecycle observer it adds a session-hash
 * extension to the tracker on ON_CREATE and removes that same lambda on ON_DESTROY. resetState,
 * also run at construction, starts a fresh session hash and clears the flow flags.
 */
package com.yandex.passport.internal.analytics

import android.util.Log
import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yandex.passport.internal.ui.EventError
import com.yandex.passport.internal.ui.domik.RegTrack
import com.yandex.passport.internal.ui.domik.UnsubscribeMailingStatus
import java.io.IOException
import java.util.Locale
import java.util.UUID

/**
 * A [LifecycleObserver] which holds the state that is added to every Domik report.
 */
internal class DomikStatefulReporter(val analyticsTrackerWrapper: AnalyticsTrackerWrapper) : LifecycleObserver {

    // Accessible attributes
    var source: String? = null
    /**
     * Selects the "from" parameter in addCommonParams: "sdk" when true, otherwise "app".
     */
    var fromSdk = false
    /**
     * When non-null, it is sent as reg_origin, using its toString lowercased in the default
     * locale.
     */
    var regOrigin: RegTrack.RegOrigin? = null
    /**
     * A random UUID assigned by resetState, so a new value marks a new flow; it is sent both by
     * addCommonParams and by the tracker extension.
     */
    var sessionHash: String? = null
    /**
     * Sent by addCommonParams as the string "true" or "false".
     */
    var conditionsMet = false
    /**
     * Added to params only when true, and resetState does not clear it, so it survives a reset.
     */
    var preferPhonishAuth = false
    /**
     * The last screen given to reportScreenOpened, used by the report methods that take no screen
     * argument.
     */
    var screen = DomikScreen.NONE

    // Adds the session hash to every event reported through the tracker
    val sessionHashExtension: (MutableMap<String, String>) -> Unit = { data ->
        sessionHash?.let { data["session_hash"] = it }
    }

    /**
     * Runs after the field initializers, so resetState overwrites their defaults and a session
     * hash exists before the first report.
     */
    init {
        resetState()
    }

    /**
     * Copies data into a new HashMap so the caller's map is not changed, then overwrites
     * session_hash, from, conditions_met and source. For example, fromSdk=false and
     * conditionsMet=true give from=app and conditions_met=true, and a null source is stored as a
     * null value.
     */
    fun addCommonParams(data: Map<String, String?>): Map<String, String?> {
        val params = HashMap(data)
        params["session_hash"] = sessionHash
        params["from"] = if (fromSdk) "sdk" else "app"
        params["conditions_met"] = if (conditionsMet) "true" else "false"
        if (preferPhonishAuth) {
            params["prefer_phonish_auth"] = "true"
        }
        if (regOrigin != null) {
            params["reg_origin"] = regOrigin.toString().lowercase(Locale.getDefault())
        }
        params["source"] = source
        return params
    }

    fun reportUnsubscribeMailing(unsubscribeMailingStatus: UnsubscribeMailingStatus) {
        // Reported as AUTH_SUCCESS on the current screen, with the mailing status added under
        // unsubscribe_from_maillists.
        reportWebAmEvent(screen, DomikEvent.AUTH_SUCCESS, mapOf("unsubscribe_from_maillists" to
            unsubscribeMailingStatus.status))

    }

    /**
     * Goes through reportErrorEvent rather than reportWebAmEvent, so none of the common params are
     * added here.
     */
    fun reportError(eventError: EventError) {
        val error = ArrayMap<String, String?>()
        error["error_code"] = eventError.errorCode
        error["message"] = eventError.throwable.message
        val throwable = eventError.throwable
        // A stack trace is attached only for failures that are not IOException; IOException errors
        // carry just the code and the message.
        if (throwable !is IOException) {
            error["error"] = Log.getStackTraceString(throwable)
        }
        analyticsTrackerWrapper.reportErrorEvent(AnalyticsTrackerEvent.Domik.ERROR, error)
    }

    fun reportEvent(currentScreen: DomikScreen, event: DomikEvent) {
        reportWebAmEvent(currentScreen, event, emptyMap())
    }

    /**
     * Locale.US keeps the name independent of the device locale; for example, PASSWORD_ENTRY with
     * NEXT_PRESSED gives "domik.reportWebAmEventpassword.next".
     */
    fun reportWebAmEvent(screen: DomikScreen, eventId: DomikEvent, data: Map<String, String?>) {
        val formattedMessage = String.format(Locale.US, "domik.reportWebAmEvent%s.%s",
            screen.screenId, eventId.eventId)
        analyticsTrackerWrapper.reportEvent(formattedMessage, addCommonParams(data))
    }

    fun reportNextPressed() {
        reportWebAmEvent(screen, DomikEvent.NEXT_PRESSED, emptyMap())
    }

    fun reportScreenOpened(screen: DomikScreen, data: Map<String, String?>) {
        // The screen is stored first so that later screen-less reports use it. data passes through
        // addCommonParams here and again inside reportWebAmEvent, which only rewrites the same
        // keys.
        this.screen = screen
        reportWebAmEvent(screen, DomikEvent.OPEN_SCREEN, addCommonParams(data))
    }

    fun reportScreenSuccess(value: ScreenSuccessMessage) {
        val data = HashMap<String, String>()
        // The message is sent as the toString of value.
        data["message"] = value.toString()
        reportWebAmEvent(screen, DomikEvent.SCREEN_SUCCESS, data)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Removal in onDestroy depends on passing this same lambda instance held in
        // sessionHashExtension.
        analyticsTrackerWrapper.addExtension(sessionHashExtension)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        analyticsTrackerWrapper.extensions.remove(sessionHashExtension)
    }

    fun reportScreenSkipped(screen: DomikScreen) {
        reportWebAmEvent(screen, DomikEvent.SKIP, emptyMap())
    }

    fun reportSocialRegistrationSkip() {
        // Attributed to whichever screen was last opened.
        reportEvent(screen, DomikEvent.SOCIAL_REGISTRATION_SKIP)
    }

    /**
     * Leaves source and preferPhonishAuth unchanged, so they carry over, while each call yields a
     * new session_hash.
     */
    fun resetState() {
        screen = DomikScreen.NONE
        fromSdk = false
        regOrigin = null
        sessionHash = UUID.randomUUID().toString()
        conditionsMet = false
    }

    /**
     * eventId becomes the last segment of the event name built in reportWebAmEvent.
     */
    enum class DomikEvent(val eventId: String) {
        OPEN_SCREEN("open"),
        CLOSE_SCREEN("close"),
        BACK_PRESSED("back"),
        NEXT_PRESSED("next"),
        SCREEN_SUCCESS("screen_success"),

        REGISTRATION("create_account"),
        FORGOT_LOGIN("forgot_login"),
        CHANGE_LOGIN("change_login"),

        SOCIAL_AUTH_START("social"),
        SOCIAL_AUTH_SUCCESS("social.success"),

        ACCOUNT_SELECTED("choose_account"),
        ADD_ACCOUNT("add_account"),
        REMOVE_ACCOUNT("remove_account"),

        FORGOT_PASSWORD("forgot_password"),
        RESEND_SMS("send_again"),

        EULA_CLICKED("legal"),
        EXISTING_SUGGESTION_SELECTED("select_account"),
        CONFIDENTIAL_CLICKED("confidential"),
        MONEY_EULA_CLICKED("money_legal"),
        TAXI_EULA_CLICKED("taxi_legal"),

        SMS_RETRIEVER_TRIGGERED("get_sms_from_retriever"),

        AUTH_SUCCESS("auth_success"),

        SOCIAL_REGISTRATION_SKIP("social_registration_skip"),

        EXTERNAL_ACTION_AUTH("external_action_auth"),
        EXTERNAL_ACTION_AUTH_SUCCESS("external_action_auth_success"),
        EXTERNAL_ACTION_AUTH_CANCEL("external_action_auth_cancel"),

        SUCCESS_CHANGE_PASSWORD("success_change_password"),
        CANCEL_CHANGE_PASSWORD("cancel_change_password"),

        SMARTLOCK_IMPORT_SUCCESS("smartlock_import_success"),

        AUTH_MAGIC_LINK_PRESSED("auth_magic_link_pressed"),
        AUTH_BY_SMS_CODE_BUTTON_PRESSED("auth_by_sms_code_button_pressed"),
        REGISTRATION_MAGIC_LINK_PRESSED("registration_magic_link_pressed"),

        SKIP("skip"),

        PORTAL_AUTH_CLICK("portal_auth_click"),
        USE_SMS_CLICK("use_sms_click"),
        WEBAM_SMS_RECEIVED("webam_sms_received")
    }

    /**
     * The state set whenever a screen of domik is opened.
     */
    enum class DomikScreen(val screenId: String) {
        /**
         * screenId is the segment right after the prefix in reportWebAmEvent; NONE is the value
         * before any screen opens and after resetState.
         */
        NONE("none"),
        IDENTIFIER("identifier"),
        CAROUSEL("carousel"),
        PASSWORD_ENTRY("password"),
        PASSWORD_CREATION("credentials"),
        ACCOUNT_NOT_FOUND("account_not_found"),
        PHONE_ENTRY("phone"),
        SMS_CODE_ENTRY("smscode"),
        CALL_CONFIRM_ENTRY("call_confirm"),
        PERSONAL_INFO_ENTRY("name"),
        CAPTCHA_ENTRY("captcha"),
        SUGGEST_ACCOUNT("accountsuggest"),
        TOTP("totp"),
        RELOGIN("relogin"),
        SOCIAL_REG_START("social.reg.start"),
        SOCIAL_REG_USERNAME("social.reg.username"),
        SOCIAL_REG_PHONE("social.reg.phone"),
        SOCIAL_REG_SMSCODE("social.reg.smscode"),
        SOCIAL_REG_CREDENTIALS("social.reg.credentials"),
        SOCIAL_REG_CHOOSE_LOGIN("social.reg.choose_login"),
        SOCIAL_REG_CHOOSE_PASSWORD("social.reg.choose_password"),
        BIND_PHONE_NUMBER("bind_phone.number"),
        BIND_PHONE_SMS("bind_phone.sms"),
        EXTERNAL_ACTION("external_action"),
        CHOOSE_LOGIN("choose_login"),
        CHOOSE_PASSWORD("choose_password"),
        LITE_ACCOUNT_INTRO("lite_account_intro"),
        LITE_ACCOUNT_REGISTRATION("lite_account_registration"),
        LITE_ACCOUNT_MESSAGE_SENT("lite_account_message_sent"),
        LITE_ACCOUNT_APPLINK_LANDING("lite_account_applink_landing"),
        LITE_REG_PHONE("lite_reg.phone"),
        LITE_REG_SMSCODE("lite_reg.smscode"),
        LITE_REG_USERNAME("lite_reg.username"),
        LITE_REG_PASSWORD("lite_reg.password"),

        AUTH_BY_SMS_CODE("auth_by_sms_code"),

        NEOPHONISH_LEGAL("neophonish_legal"),
        NEOPHONISH_AUTH_SMS_CODE_ENTRY("neophonish_auth_smscode"),

        TURBO_AUTH("turbo_auth"),

        SOCIAL("social"),
        NATIVE_TO_BROWSER_AUTH("native_to_browser_auth"),
        WEBAM("webam"),
        AUTH_VIA_QR("auth_via_qr"),
        SHOW_AUTH_CODE("show_auth_code"),
        SAML_SSO_AUTH("saml_sso_auth"),
        ACCOUNT_UPGRADE("account_upgrade")
    }
}
