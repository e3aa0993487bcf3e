/*
 * A client's id and secret, kept per environment in Properties.
 */
package com.yandex.passport.internal.credentials

data class ClientCredentials(val id: String, val secret: String)
