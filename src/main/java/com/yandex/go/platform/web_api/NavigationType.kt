/*
 * Lists the navigation kinds the web API exchanges, each tied to its lowercase JSON name.
 */
package com.yandex.go.platform.web_api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class NavigationType {
    @SerialName("external_deeplink") EXTERNAL_DEEPLINK,
    @SerialName("internal_deeplink") INTERNAL_DEEPLINK,
    @SerialName("push") PUSH
}
