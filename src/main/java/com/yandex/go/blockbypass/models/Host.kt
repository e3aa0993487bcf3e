/*
 * Serializable host entry that maps the JSON keys "host" and "url" to hostName and baseUrl,
 * together with a list of IP address strings.
 */
package com.yandex.go.blockbypass.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Host(
    @SerialName("host")
    val hostName: String,
    @SerialName("url")
    val baseUrl: String,
    val ips: List<String>
)
