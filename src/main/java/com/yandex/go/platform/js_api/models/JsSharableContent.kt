/*
 * Wraps the text to share in a serializable object with one required field.
 */
package com.yandex.go.platform.js_api.models

import kotlinx.serialization.Serializable

@Serializable
public data class JsSharableContent(val text: String)
