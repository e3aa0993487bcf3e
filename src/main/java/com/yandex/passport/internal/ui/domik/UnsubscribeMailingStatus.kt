package com.yandex.passport.internal.ui.domik

/**
 * The user's answer about the mailing lists, as the analytics report it.
 */
class UnsubscribeMailingStatus(val status: String)
