/*
 * Converts an internal environment to the public one by matching the constant's name.
 */
package com.yandex.passport.api

import com.yandex.passport.internal.Environment

interface Mapper {
    companion object {
        fun map(environment: Environment): PassportEnvironment = PassportEnvironment.valueOf(environment.name)
    }
}
