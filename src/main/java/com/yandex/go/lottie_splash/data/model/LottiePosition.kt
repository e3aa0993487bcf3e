/*
 * Enumerates three positions; each serializes to the same lowercase string that it also keeps in
 * jsonName.
 */
package com.yandex.go.lottie_splash.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class LottiePosition(val jsonName: String) {
    @SerialName("top")
    TOP("top"),

    @SerialName("bottom")
    BOTTOM("bottom"),

    @SerialName("center")
    CENTER("center")
}
