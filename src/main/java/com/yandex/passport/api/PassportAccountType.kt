/*
 * Account types; Filter keeps them as bits by ordinal, so their order matters.
 */
package com.yandex.passport.api

enum class PassportAccountType {
    PORTAL,
    PHONISH,
    MAILISH,
    SOCIAL
}
