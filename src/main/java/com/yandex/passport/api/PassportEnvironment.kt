package com.yandex.passport.api

/**
 * The environments as the public API names them.
 */
enum class PassportEnvironment {
    PRODUCTION,
    TESTING,
    TEAM_PRODUCTION
}
