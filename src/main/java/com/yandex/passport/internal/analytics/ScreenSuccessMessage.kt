package com.yandex.passport.internal.analytics

/**
 * What a Domik screen reports on success.
 */
class ScreenSuccessMessage(private val message: String) {
    override fun toString() = message
}
