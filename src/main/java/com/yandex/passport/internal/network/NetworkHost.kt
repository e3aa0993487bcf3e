/*
 * Wraps a URL string that may be null; as a data class, two hosts with equal URLs are equal.
 */
package com.yandex.passport.internal.network

data class NetworkHost(val url: String?)
