/*
 * Serializable pair of required strings, a campaign id and its activation date, with the date left
 * unparsed.
 */
package com.yandex.go.platform.js_api.models

import kotlinx.serialization.Serializable

@Serializable
internal data class JsCampaignIdData(
    val adCampaignId: String,
    val activationDate: String
)
