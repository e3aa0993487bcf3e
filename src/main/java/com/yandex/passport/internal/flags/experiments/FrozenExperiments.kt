package com.yandex.passport.internal.flags.experiments

/**
 * The experiments as they stood when a screen opened, by name.
 */
class FrozenExperiments(val experiments: Map<String, String>)
