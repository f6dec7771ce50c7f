/*
 * Holds the coupon fields the API returns; toCouponModel unwraps a PopularItem back into its
 * coupon.
 */
package com.evtabex.abenity.domain.model.coupon

data class CouponModel(val id: Long, val title: String, val vendor: String, val category: String, val offer: String)

/**
 * A coupon as the popular list gives it, beside its popularity.
 */
data class PopularItem(val coupon: CouponModel, val popularity: Int) {
    fun toCouponModel() = coupon
}
