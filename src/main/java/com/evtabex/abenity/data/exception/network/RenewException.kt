package com.evtabex.abenity.data.exception.network

import com.evtabex.abenity.domain.model.auth.RenewResult

/**
 * A refused renewal whose error body parsed as a RenewResult.
 */
class RenewException(
    val model: RenewResult,
    code: Int,
    message: String?,
    status: String?
) : ApiRequestException(code, message, status)
