/*
 * Declares the coupon queries used by the category screens. The list calls return lists that may
 * be empty, while the offer and range lookups each return one coupon.
 */
package com.evtabex.abenity.domain.repository

import com.evtabex.abenity.domain.model.coupon.CouponModel
import com.evtabex.abenity.domain.model.coupon.PopularItem

interface CouponRepository {
    suspend fun getCategoryItems(category: String): List<CouponModel>
    suspend fun searchCoupons(query: String): List<CouponModel>
    /**
     * Returns PopularItem, not CouponModel; toCouponModel gives the coupon.
     */
    suspend fun getPopularItems(): List<PopularItem>
    suspend fun getOfferItems(offer: String): CouponModel
    suspend fun getOffersByRange(rangeStart: Long, rangeEnd: Long): CouponModel
    suspend fun getVendorItems(vendor: String): List<CouponModel>
    suspend fun getFavorites(): List<CouponModel>
    suspend fun getNearbyItems(): List<CouponModel>
    suspend fun getNearbyItemsAt(lat: Double, lng: Double, country: String): List<CouponModel>
    suspend fun getNewItems(count: Int): List<CouponModel>
}
