/*
 * Declares the Retrofit coupon and favorites calls that CouponRepositoryImpl forwards to; replies
 * are decoded straight into domain models.
 */
package com.evtabex.abenity.data.datasource

import com.evtabex.abenity.domain.model.coupon.CouponModel
import com.evtabex.abenity.domain.model.coupon.PopularItem
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The coupon calls. A null query is left out of the URL.
 */
interface CouponDataSource {
    /**
     * One endpoint serves category lists, search and vendor lists, so getCoupons(search = "pizza")
     * requests coupons?search=pizza.
     */
    @GET("coupons")
    suspend fun getCoupons(
        @Query("category") category: String? = null,
        @Query("search") search: String? = null,
        @Query("vendor") vendor: String? = null
    ): List<CouponModel>

    @GET("coupons/popular")
    suspend fun getPopular(): List<PopularItem>

    @GET("coupons/offer/{offer}")
    suspend fun getOffer(@Path("offer") offer: String): CouponModel

    /**
     * Gives one coupon, not a list, for the given start and end.
     */
    @GET("coupons/range")
    suspend fun getFirstInRange(@Query("start") start: Long, @Query("end") end: Long): CouponModel

    /**
     * With all three arguments null, the request carries no query parameters.
     */
    @GET("coupons/nearby")
    suspend fun getNearby(
        @Query("latitude") latitude: Double? = null,
        @Query("longitude") longitude: Double? = null,
        @Query("country") country: String? = null
    ): List<CouponModel>

    @GET("coupons/new")
    suspend fun getNewest(@Query("count") count: Int): List<CouponModel>

    /**
     * Lies under the user path, so it depends on the Authorization header that the interceptor
     * adds from the saved token.
     */
    @GET("user/favorites")
    suspend fun getFavorites(): List<CouponModel>
}
