/*
 * JSON-decoded address group: only "ID" is required; missing ips become empty, and missing STARTUP
 * or TURBOAPP hosts become null.
 */
package com.yandex.go.blockbypass.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UrlGroup(
    @SerialName("ID")
    val id: String,
    val ips: List<String> = emptyList(),
    @SerialName("STARTUP")
    val startup: Host? = null,
    @SerialName("TURBOAPP")
    val platform: Host? = null,
)
