/*
 * Implements authentication and registration by passing each call straight to the auth data source
 * and converting the results to domain models with toModel. Each method is a suspend function that
 * holds no state and adds no caching or error handling, so exceptions from the data source reach
 * the caller unchanged.
 */
package com.evtabex.abenity.data.repository

import com.evtabex.abenity.data.datasource.AuthDataSource
import com.evtabex.abenity.domain.model.auth.AuthToken
import com.evtabex.abenity.domain.model.auth.RegisterResult
import com.evtabex.abenity.domain.model.auth.RegistrationCode
import com.evtabex.abenity.domain.model.auth.RenewResult
import com.evtabex.abenity.domain.repository.AuthRepository
import com.evtabex.abenity.models.SourceType

class AuthRepositoryImpl(
    private val dataSource: AuthDataSource
) : AuthRepository  {

    /**
     * The SourceType enum goes down as its toString text, and a null deviceToken is passed through
     * as null.
     */
    override suspend fun login(
        username: String,
        password: String,
        sourceType: SourceType,
        deviceToken: String?
    ): AuthToken =
        dataSource.login(
            username = username,
            password = password,
            sourceType = sourceType.toString(),
            deviceToken = deviceToken
        ).toModel()

    /**
     * Delegates directly, with no local token or session cleanup here.
     */
    override suspend fun logout() {
        dataSource.logout()
    }

    /**
     * A null result from the data source stays null, and toModel runs only on a non-null result.
     */
    override suspend fun renew(
        refreshToken: String,
        userName: String,
        password: String
    ): RenewResult? =
        dataSource.renew(
            refreshToken = refreshToken,
            userName = userName,
            password = password
        )?.toModel()

    /**
     * The phone number is forwarded as given, with no formatting or validation here.
     */
    override suspend fun sendRegistrationCode(phoneNumber: String): RegistrationCode =
        dataSource.sendRegistrationCode(phoneNumber).toModel()

    /**
     * Names change on the way down: address goes as address1, signUpCode as
     * signup_code, and the phone and employeeId fields become their snake_case forms. password2
     * and email2 pass through unchecked.
     */
    override suspend fun register(
        code: String?,
        number: String?,
        signUpCode: String?,
        promocode: String?,
        userName: String?,
        firstName: String?,
        lastName: String?,
        address: String?,
        address2: String?,
        city: String?,
        province: String?,
        postal: String?,
        country: String?,
        homeNumber: String?,
        workNumber: String?,
        email: String?,
        sex: String?,
        dob_year: String?,
        dob_month: String?,
        dob_day: String?,
        password: String?,
        password2: String?,
        deviceToken: String?,
        sourceType: String?,
        recaptcha: String?,
        cellNumber: String?,
        email2: String?,
        employeeId: String?
    ): RegisterResult = dataSource.register(
        code = code,
        number = number,
        signup_code = signUpCode,
        promocode = promocode,
        username = userName,
        firstname = firstName,
        lastname = lastName,
        address1 = address,
        address2 = address2,
        city = city,
        province = province,
        postal = postal,
        country = country,
        home_phone = homeNumber,
        work_phone = workNumber,
        email = email,
        sex = sex,
        dob_year = dob_year,
        dob_month = dob_month,
        dob_day = dob_day,
        password = password,
        password2 = password2,
        deviceToken = deviceToken,
        sourceType = sourceType,
        recaptcha = recaptcha,
        cell_phone = cellNumber,
        email2 = email2,
        employee_id = employeeId
    ).toModel()

    /**
     * The terms come back as the raw string from the data source, with no model conversion.
     */
    override suspend fun fetchTerms(): String = dataSource.getTerms()

}
