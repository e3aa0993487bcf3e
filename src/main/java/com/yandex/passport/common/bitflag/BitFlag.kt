package com.yandex.passport.common.bitflag

/**
 * A set of enum constants kept as bits, one bit per ordinal.
 */
class BitFlag(initial: Int = 0) {

    class Flags(@JvmField var value: Int)

    @JvmField
    val flags = Flags(initial)

    fun set(flag: Enum<*>) {
        flags.value = flags.value or (1 shl flag.ordinal)
    }
}
