/*
 * Declares the Retrofit call that fetches the advertisement list as network responses.
 */
package com.evtabex.abenity.data.datasource

import com.evtabex.abenity.data.entity.network.advertisement.AdvertisementResponse
import retrofit2.http.GET

interface AdvertisementDataSource {
    @GET("advertisements")
    suspend fun getAdvertisements(): List<AdvertisementResponse>
}
