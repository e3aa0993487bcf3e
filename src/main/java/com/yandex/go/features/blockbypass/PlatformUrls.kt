/*
 * Holds one web view URL, read from and written to JSON under the key wbv.
 */
package com.yandex.go.features.blockbypass

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlatformUrls(
    @SerialName("wbv")
    val webViewUrl: String
)
