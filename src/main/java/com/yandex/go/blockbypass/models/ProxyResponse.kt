/*
 * Serializable response that lists source hosts, URL groups under the key "base_urls_groups" and
 * an expiry string, with revision optional in the input.
 */
package com.yandex.go.blockbypass.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProxyResponse(
    val sources: List<Host>,
    @SerialName("base_urls_groups")
    val urlGroups: List<UrlGroup>,
    val expired: String,
    val revision: String = ""
)
