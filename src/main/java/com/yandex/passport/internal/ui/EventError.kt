/*
 * Pairs an error code with the throwable behind it.
 */
package com.yandex.passport.internal.ui

class EventError(val errorCode: String, val throwable: Throwable)
