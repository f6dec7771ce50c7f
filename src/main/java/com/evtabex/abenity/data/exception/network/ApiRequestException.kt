/*
 * Carries a failed HTTP reply from the OkHttp interceptor to the caller; message() and the
 * inherited message property both give the body text.
 */
package com.evtabex.abenity.data.exception.network

import java.io.IOException

/**
 * A non-2xx answer of the API: its HTTP code, its body text and its reason phrase. An IOException,
 * so that OkHttp hands it on to the caller.
 */
open class ApiRequestException(
    private val code: Int,
    private val body: String?,
    private val status: String?
) : IOException(body) {
    fun code() = code
    fun message() = body
    fun status() = status
}
