/*
 * Declares the Retrofit calls for the signed-in user's profile, member card and server-side
 * location.
 */
package com.evtabex.abenity.data.datasource

import com.evtabex.abenity.domain.model.user.MemberCardInfo
import com.evtabex.abenity.domain.model.user.User
import com.evtabex.abenity.domain.model.user.UserLocation
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface UserDataSource {
    @GET("user")
    suspend fun getUser(): User

    @GET("user/location")
    suspend fun getLocation(): UserLocation

    /**
     * Sends the coordinates as form fields; callers cache the UserLocation the server returns, not
     * the values they sent.
     */
    @FormUrlEncoded
    @POST("user/location")
    suspend fun updateLocation(@Field("latitude") latitude: Float, @Field("longitude") longitude: Float): UserLocation

    @GET("user/card")
    suspend fun getMemberCardInfo(): MemberCardInfo
}
