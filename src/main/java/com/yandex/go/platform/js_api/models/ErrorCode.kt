/*
 * Maps portal-auth error strings from serialized data onto enum constants, and
 * kotlinx.serialization matches each whole qualified string, prefix included, in both directions.
 */
package com.yandex.go.platform.js_api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class ErrorCode {
    /**
     * Only the serial names make up the wire format, so the constants can be renamed freely; with
     * default Json settings, an unlisted string throws instead of mapping to Unknown.
     */
    @SerialName("PortalAuthErrorCode::ERROR_UNKNOWN")
    Unknown,

    @SerialName("PortalAuthErrorCode::ERROR_FAILED")
    Failed,

    @SerialName("PortalAuthErrorCode::ERROR_CANCELED")
    Canceled,

    @SerialName("PortalAuthErrorCode::ERROR_INACTIVE")
    Inactive,

    @SerialName("PortalAuthErrorCode::ERROR_INCOGNITO")
    Incognito,

    @SerialName("PortalAuthErrorCode::ERROR_NO_DEFAULT_ACCOUNT")
    NoDefaultAccount,

    @SerialName("PortalAuthErrorCode::ERROR_ACCOUNT_NOT_FOUND")
    AccountNotFound,

    @SerialName("PortalAuthErrorCode::ERROR_ACCOUNT_NOT_AUTHORIZED")
    AccountNotAuthorized,

    @SerialName("PortalAuthErrorCode::ERROR_CREDENTIALS_NOT_FOUND")
    CredentialsNotFound,

    @SerialName("PortalAuthErrorCode::ERROR_IO_ERROR")
    IOError,

    @SerialName("PortalAuthErrorCode::ERROR_NUMBER_FORMAT")
    NumberFormat,

    @SerialName("PortalAuthErrorCode::ERROR_INVALID_OPTIONS")
    InvalidOptions
}
