/*
 * Declares the Retrofit calls for signing in, renewing, signing out, registering and fetching the
 * terms. Each form call sends its arguments as form-encoded fields under the annotated names.
 * Retrofit decodes each reply with the Gson converter set up in TheApplication. A non-2xx reply
 * never reaches these return types, because the client's interceptor throws ApiRequestException
 * first.
 */
package com.evtabex.abenity.data.datasource

import com.evtabex.abenity.data.entity.network.auth.LoginResponse
import com.evtabex.abenity.data.entity.network.auth.RegisterResponse
import com.evtabex.abenity.data.entity.network.auth.RegistrationCodeResponse
import com.evtabex.abenity.data.entity.network.auth.RenewResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The API's sign-in calls. A null field is left out of the form.
 */
interface AuthDataSource {

    @FormUrlEncoded
    @POST("auth/login")
    suspend fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("source_type") sourceType: String,
        @Field("device_token") deviceToken: String?
    ): LoginResponse

    @POST("auth/logout")
    suspend fun logout()

    @FormUrlEncoded
    @POST("auth/renew")
    suspend fun renew(
        @Field("refresh_token") refreshToken: String,
        @Field("username") userName: String,
        @Field("password") password: String
    ): RenewResponse?

    @FormUrlEncoded
    @POST("auth/code")
    suspend fun sendRegistrationCode(@Field("number") phoneNumber: String): RegistrationCodeResponse

    /**
     * Every field is optional; the test registration fills only the code, number, username, names,
     * email and both passwords. The code must be the one sendRegistrationCode gave for the same
     * number, or the request fails with ApiRequestException.
     */
    @FormUrlEncoded
    @POST("auth/register")
    suspend fun register(
        @Field("code") code: String?,
        @Field("number") number: String?,
        @Field("signup_code") signup_code: String?,
        @Field("promocode") promocode: String?,
        @Field("username") username: String?,
        @Field("firstname") firstname: String?,
        @Field("lastname") lastname: String?,
        @Field("address1") address1: String?,
        @Field("address2") address2: String?,
        @Field("city") city: String?,
        @Field("province") province: String?,
        @Field("postal") postal: String?,
        @Field("country") country: String?,
        @Field("home_phone") home_phone: String?,
        @Field("work_phone") work_phone: String?,
        @Field("email") email: String?,
        @Field("sex") sex: String?,
        @Field("dob_year") dob_year: String?,
        @Field("dob_month") dob_month: String?,
        @Field("dob_day") dob_day: String?,
        @Field("password") password: String?,
        @Field("password2") password2: String?,
        @Field("device_token") deviceToken: String?,
        @Field("source_type") sourceType: String?,
        @Field("recaptcha") recaptcha: String?,
        @Field("cell_phone") cell_phone: String?,
        @Field("email2") email2: String?,
        @Field("employee_id") employee_id: String?
    ): RegisterResponse

    @GET("terms")
    suspend fun getTerms(): String
}
