/*
 * Implements CouponRepository by forwarding each call one to one to CouponDataSource, picking the
 * single query filter each list needs. Nothing is cached, so every call is a network request.
 */
package com.evtabex.abenity.data.repository

import com.evtabex.abenity.data.datasource.CouponDataSource
import com.evtabex.abenity.domain.repository.CouponRepository

/**
 * Filtering and ordering are the API's; each call hands its arguments on.
 */
class CouponRepositoryImpl(
    private val dataSource: CouponDataSource
) : CouponRepository {

    /**
     * Named arguments leave the other two filters null, so getCategoryItems("dining") requests
     * coupons?category=dining and nothing else.
     */
    override suspend fun getCategoryItems(category: String) = dataSource.getCoupons(category = category)

    override suspend fun searchCoupons(query: String) = dataSource.getCoupons(search = query)

    override suspend fun getPopularItems() = dataSource.getPopular()

    override suspend fun getOfferItems(offer: String) = dataSource.getOffer(offer)

    override suspend fun getOffersByRange(rangeStart: Long, rangeEnd: Long) =
        dataSource.getFirstInRange(rangeStart, rangeEnd)

    override suspend fun getVendorItems(vendor: String) = dataSource.getCoupons(vendor = vendor)

    override suspend fun getFavorites() = dataSource.getFavorites()

    /**
     * Sends no coordinates, whereas getNearbyItemsAt passes latitude, longitude and country as
     * query parameters.
     */
    override suspend fun getNearbyItems() = dataSource.getNearby()

    override suspend fun getNearbyItemsAt(lat: Double, lng: Double, country: String) =
        dataSource.getNearby(lat, lng, country)

    override suspend fun getNewItems(count: Int) = dataSource.getNewest(count)
}
