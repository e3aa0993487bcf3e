/*
 * Decodes an untagged web API payload by looking at its JSON keys. PayloadSerializer routes each
 * object to the RawObject or Deeplink serializer, and the sealed class is bound to it through
 * @Serializable(with).
 */
package com.yandex.go.platform.web_api.data

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Тип здесь заранее не определен,
 * поэтому надо анализировать поля
 */
@Serializable(with = Payload.PayloadSerializer::class)
internal sealed class Payload {

    @Serializable
    data class Deeplink(
        val uri: String,
        val isInternal: Boolean
    ) : Payload()

    @Serializable
    data class RawObject(
        val data: Map<String, String>
    ) : Payload()

    internal object PayloadSerializer : JsonContentPolymorphicSerializer<Payload>(Payload::class) {
        override fun selectDeserializer(element: JsonElement): DeserializationStrategy<Payload> {
            val jsonObject = element.jsonObject

            return when {
                // The data key alone decides, so an object without it, even one lacking uri, goes
                // to Deeplink and fails there on missing fields.
                jsonObject.keys.contains("data") -> RawObject.serializer()
                else -> Deeplink.serializer()
            }
        }
    }
}
