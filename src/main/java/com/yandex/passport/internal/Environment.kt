/*
 * The internal environments; Mapper converts them by name, so PassportEnvironment needs the same
 * names.
 */
package com.yandex.passport.internal

enum class Environment {
    PRODUCTION,
    TESTING,
    TEAM_PRODUCTION
}
