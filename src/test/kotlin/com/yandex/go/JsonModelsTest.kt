/*
 * Decodes and encodes models with the default kotlinx.serialization Json, checking serial names,
 * defaults, required fields and enum spellings. fails asserts a SerializationException. The cases
 * here are missing required fields, a key named after the property and not its serial name, and
 * unknown enum values.
 */
package com.yandex.go

import com.yandex.go.blockbypass.models.ProxyResponse
import com.yandex.go.blockbypass.models.StartupResponse
import com.yandex.go.features.blockbypass.PlatformUrls
import com.yandex.go.lottie_splash.data.model.LottiePosition
import com.yandex.go.platform.js_api.models.ErrorCode
import com.yandex.go.platform.js_api.models.JsCampaignIdData
import com.yandex.go.platform.js_api.models.JsSharableContent
import com.yandex.go.platform.lottie_splash.domain.LottiePositionPresentationModel
import com.yandex.go.platform.web_api.NavigationType
import com.yandex.go.platform.web_api.data.Payload
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class JsonModelsTest {

    /**
     * reified keeps T at runtime so that decodeFromString can find its serializer.
     */
    private inline fun <reified T> fails(json: String) {
        assertThrows(SerializationException::class.java) { Json.decodeFromString<T>(json) }
    }

    @Test
    fun blockBypassModels() {
        // The JSON uses serial names such as base_urls_groups and TURBOAPP for urlGroups and
        // platform. revision is absent, so it takes its empty default.
        val response = Json.decodeFromString<ProxyResponse>(
            """{"sources":[{"host":"h","url":"https://h","ips":["1.1.1.1"]}],
               "base_urls_groups":[{"ID":"g","TURBOAPP":{"host":"p","url":"u","ips":[]}}],"expired":"e"}"""
        )
        assertEquals("https://h", response.sources[0].baseUrl)
        assertEquals("", response.revision)
        val group = response.urlGroups[0]
        assertEquals(listOf<String>(), group.ips)
        assertNull(group.startup)
        assertEquals("p", group.platform!!.hostName)
        // Encoding the response and decoding it again must give an equal object.
        assertEquals(response, Json.decodeFromString<ProxyResponse>(Json.encodeToString(response)))
        // Only ok is given, so the second field takes its default of false.
        assertEquals(StartupResponse(true, false), Json.decodeFromString<StartupResponse>("""{"ok":true}"""))
        assertEquals("w", Json.decodeFromString<PlatformUrls>("""{"wbv":"w"}""").webViewUrl)
        fails<StartupResponse>("{}")
        fails<PlatformUrls>("""{"webViewUrl":"w"}""")
        // A source without ips is rejected, so ips is required in a source.
        fails<ProxyResponse>("""{"sources":[{"host":"h","url":"u"}],"base_urls_groups":[],"expired":"e"}""")
    }

    @Test
    fun webApiPayloads() {
        // Which Payload subtype is chosen follows the fields present: data gives RawObject, and
        // uri with isInternal gives Deeplink.
        assertEquals(Payload.RawObject(mapOf("a" to "b")), Json.decodeFromString<Payload>("""{"data":{"a":"b"}}"""))
        assertEquals(Payload.Deeplink("x", true), Json.decodeFromString<Payload>("""{"uri":"x","isInternal":true}"""))
        fails<Payload>("""{"uri":"x"}""")
        // A top-level array is not a Payload. This check requires only IllegalArgumentException,
        // which SerializationException extends.
        assertThrows(IllegalArgumentException::class.java) { Json.decodeFromString<Payload>("[]") }
        assertEquals(NavigationType.INTERNAL_DEEPLINK, Json.decodeFromString<NavigationType>("\"internal_deeplink\""))
        assertEquals("\"push\"", Json.encodeToString(NavigationType.PUSH))
    }

    @Test
    fun jsApiModels() {
        // ErrorCode values decode from prefixed code strings, and an unknown code fails.
        assertEquals(ErrorCode.IOError, Json.decodeFromString<ErrorCode>("\"PortalAuthErrorCode::ERROR_IO_ERROR\""))
        fails<ErrorCode>("\"PortalAuthErrorCode::ERROR_OTHER\"")
        assertEquals(JsCampaignIdData("c", "d"), Json.decodeFromString<JsCampaignIdData>("""{"adCampaignId":"c","activationDate":"d"}"""))
        fails<JsCampaignIdData>("""{"adCampaignId":"c"}""")
        assertEquals("t", Json.decodeFromString<JsSharableContent>("""{"text":"t"}""").text)
        fails<JsSharableContent>("{}")
    }

    @Test
    fun lottiePositions() {
        assertEquals(LottiePosition.BOTTOM, Json.decodeFromString<LottiePosition>("\"bottom\""))
        assertEquals("\"center\"", Json.encodeToString(LottiePosition.CENTER))
        // LottiePosition encodes lowercase names while the presentation model keeps its constant
        // names, so "top" fails for it.
        assertEquals("\"TOP\"", Json.encodeToString(LottiePositionPresentationModel.TOP))
        fails<LottiePositionPresentationModel>("\"top\"")
    }
}
