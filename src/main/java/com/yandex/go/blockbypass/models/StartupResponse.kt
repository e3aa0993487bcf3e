/*
 * Decoded startup reply: "ok" is required, while a missing "should_update_revision" key decodes as
 * false.
 */
package com.yandex.go.blockbypass.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class StartupResponse(
    @SerialName("ok")
    val isOk: Boolean,
    @SerialName("should_update_revision")
    val shouldUpdateRevision: Boolean = false,
)
