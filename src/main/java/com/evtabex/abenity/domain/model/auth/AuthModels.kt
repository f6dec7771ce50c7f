/*
 * Holds the domain results of the auth calls as data classes, so tests compare them by value.
 */
package com.evtabex.abenity.domain.model.auth

data class AuthToken(val token: String, val refreshToken: String, val username: String)

data class RegistrationCode(val number: String, val code: String)

data class RegisterResult(val username: String)

data class RenewResult(val status: String?, val message: String?, val token: String?)
