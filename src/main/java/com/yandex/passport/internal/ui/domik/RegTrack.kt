package com.yandex.passport.internal.ui.domik

/**
 * A registration in progress.
 */
class RegTrack {

    /** Where the registration began. */
    enum class RegOrigin {
        REGISTRATION,
        ACCOUNT_NOT_FOUND
    }
}
