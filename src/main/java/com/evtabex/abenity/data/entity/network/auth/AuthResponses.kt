/*
 * Holds the auth JSON replies as Gson decodes them, and turns each into its domain model field for
 * field. With no @SerializedName, the JSON keys must match the property names exactly, such as
 * refreshToken.
 */
package com.evtabex.abenity.data.entity.network.auth

import com.evtabex.abenity.domain.model.auth.AuthToken
import com.evtabex.abenity.domain.model.auth.RegisterResult
import com.evtabex.abenity.domain.model.auth.RegistrationCode
import com.evtabex.abenity.domain.model.auth.RenewResult

class LoginResponse(val token: String, val refreshToken: String, val username: String) {
    fun toModel() = AuthToken(token, refreshToken, username)
}

/**
 * All fields are nullable, so a reply lacking any of them still converts.
 */
class RenewResponse(val status: String?, val message: String?, val token: String?) {
    fun toModel() = RenewResult(status, message, token)
}

class RegistrationCodeResponse(val number: String, val code: String) {
    fun toModel() = RegistrationCode(number, code)
}

class RegisterResponse(val username: String) {
    fun toModel() = RegisterResult(username)
}
