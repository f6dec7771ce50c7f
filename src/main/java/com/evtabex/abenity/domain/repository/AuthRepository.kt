/*
 * Declares, in domain types, the auth operations that the view models and tests use: login,
 * logout, renewal, the registration code, registration and the terms text. TheApplication builds
 * its implementation over AuthDataSource. Server refusals reach callers as exceptions, and the
 * tests expect a RenewException for a refused renewal.
 */
package com.evtabex.abenity.domain.repository

import com.evtabex.abenity.domain.model.auth.AuthToken
import com.evtabex.abenity.domain.model.auth.RegisterResult
import com.evtabex.abenity.domain.model.auth.RegistrationCode
import com.evtabex.abenity.domain.model.auth.RenewResult
import com.evtabex.abenity.models.SourceType

interface AuthRepository {
    suspend fun login(username: String, password: String, sourceType: SourceType, deviceToken: String?): AuthToken
    suspend fun logout()
    /**
     * The result is nullable, so callers handle null as well as a thrown RenewException.
     */
    suspend fun renew(refreshToken: String, userName: String, password: String): RenewResult?
    suspend fun sendRegistrationCode(phoneNumber: String): RegistrationCode
    suspend fun register(
        code: String?, number: String?, signUpCode: String?, promocode: String?, userName: String?,
        firstName: String?, lastName: String?, address: String?, address2: String?, city: String?,
        province: String?, postal: String?, country: String?, homeNumber: String?, workNumber: String?,
        email: String?, sex: String?, dob_year: String?, dob_month: String?, dob_day: String?,
        password: String?, password2: String?, deviceToken: String?, sourceType: String?,
        recaptcha: String?, cellNumber: String?, email2: String?, employeeId: String?
    ): RegisterResult
    suspend fun fetchTerms(): String
}
