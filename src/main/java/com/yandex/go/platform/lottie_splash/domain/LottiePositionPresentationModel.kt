/*
 * Holds three splash positions; serialization writes constant names such as TOP, while jsonName
 * holds the lowercase forms separately.
 */
package com.yandex.go.platform.lottie_splash.domain

import kotlinx.serialization.Serializable

@Serializable
public enum class LottiePositionPresentationModel(public val jsonName: String) {
    TOP("top"),
    BOTTOM("bottom"),
    CENTER("center")
}
