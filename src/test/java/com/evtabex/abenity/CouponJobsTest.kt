/*
 * Exercises each coupon-loading job of CategoryViewModel: a test builds a view model, runs one
 * load call on it, then waits on the LiveData that call fills and compares the coupon ids, in
 * order, or the error it carries.
 */
package com.evtabex.abenity

import androidx.lifecycle.LiveData
import com.evtabex.abenity.data.exception.network.ApiRequestException
import com.evtabex.abenity.domain.model.coupon.CouponModel
import com.evtabex.abenity.viewmodel.Resource
import com.evtabex.abenity.viewmodel.categories.CategoryViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CouponJobsTest : AppTest() {

    /**
     * Waits through AppTest's await and keeps only the ids, so order counts as well as content;
     * the !! makes an error Resource throw instead of being compared.
     */
    private fun ids(items: LiveData<Resource<List<CouponModel>>>) = await(items).data!!.map { it.id }

    /**
     * apply runs the load at once and returns that same view model, whose LiveData the caller then
     * reads.
     */
    private fun job(load: CategoryViewModel.() -> Unit) = viewModel<CategoryViewModel>().apply(load)

    @Test
    fun categoryItemsByNameOrId() {
        assertEquals(listOf(101L, 103L, 104L), ids(job { loadCategoryItems("Dining") }.categoryItems))
        assertEquals(listOf(106L), ids(job { loadCategoryItemsById(3) }.categoryItems))
    }

    @Test
    fun searchMatchesTitleOrVendorInAnyCase() {
        assertEquals(listOf(101L, 104L), ids(job { searchCoupons("PIZZA") }.searchResults))
        // A query with no match must still succeed with an empty list; an error Resource has null
        // data, and ids would throw on it.
        assertEquals(emptyList<Long>(), ids(job { searchCoupons("no such thing") }.searchResults))
    }

    @Test
    fun popularItemsMostPopularFirst() {
        assertEquals(listOf(102L, 105L, 103L, 106L, 101L, 104L), ids(job { loadPopularItems() }.popularItems))
    }

    @Test
    fun showEmptyItemsAtOnce() {
        // Read straight from value with no await, so showEmptyItems must set its LiveData before
        // it returns.
        assertEquals(emptyList<CouponModel>(), job { showEmptyItems() }.emptyItems.value!!.data)
    }

    @Test
    fun offerItemsByCode() {
        assertEquals(listOf(103L), ids(job { loadOfferItems("SUSHI15") }.offerItems))
        // An unknown code fails with an ApiRequestException whose code() gives the HTTP status.
        assertEquals(404, (await(job { loadOfferItems("NOPE") }.offerItems).error as ApiRequestException).code())
    }

    @Test
    fun offersByRangeGiveTheFirstInIt() {
        // Only one id comes back for 103..110: the first coupon inside the range, not all of them.
        assertEquals(listOf(103L), ids(job { loadOffersByRange(103, 110) }.offerItems))
        assertTrue(await(job { loadOffersByRange(200, 300) }.offerItems).error is ApiRequestException)
    }

    @Test
    fun vendorItems() {
        assertEquals(listOf(101L, 104L), ids(job { loadVendorItems("Luigi's Pizza") }.vendorItems))
    }

    @Test
    fun favoritesOfTheSignedInMember() {
        assertTrue(await(job { loadFavorites() }.favorites).error is ApiRequestException)
        signIn()
        assertEquals(listOf(103L, 101L), ids(job { loadFavorites() }.favorites))
    }

    @Test
    fun nearbyItemsFromTheStoredLocation() {
        signIn()
        runBlocking { app.userRepository.updateLocation(40.7f, -74.0f) }
        assertEquals(listOf(104L, 103L, 101L, 102L), ids(job { loadNearbyItems() }.nearbyItems).take(4))
    }

    @Test
    fun nearbyItemsAtAPointInACountry() {
        assertEquals(listOf(101L, 102L, 103L, 106L), ids(job { loadNearbyItemsAt(43.65, -79.38, "CA") }.nearbyItems))
    }

    @Test
    fun newItemsNewestFirst() {
        assertEquals(listOf(106L, 103L, 102L), ids(job { loadNewItems(3) }.newItems))
    }
}
