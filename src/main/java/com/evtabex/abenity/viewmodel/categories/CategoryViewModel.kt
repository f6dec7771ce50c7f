/*
 * Serves coupon lists to the UI as read-only LiveData streams, each backed by a private
 * MutableResultLiveData that only this class writes. Each load method launches a coroutine in
 * viewModelScope and calls one CouponRepository method. It posts Resource.success with the result,
 * or Resource.error through a CoroutineExceptionHandler attached to that same launch. Two streams
 * have more than one writer: loadOfferItems and loadOffersByRange both post to offerItems, and
 * loadNearbyItems and loadNearbyItemsAt both post to nearbyItems. Repeated calls start independent
 * coroutines that all post to the same holder.
 */
package com.evtabex.abenity.viewmodel.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtabex.abenity.data.livedata.MutableResultLiveData
import com.evtabex.abenity.domain.repository.CouponRepository
import com.evtabex.abenity.domain.model.coupon.CouponModel
import com.evtabex.abenity.viewmodel.Resource
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class CategoryViewModel(private val repository: CouponRepository) : ViewModel() {

    /**
     * Each private state holder is paired with a public property typed as plain LiveData, so
     * observers can read it but only this class can post to it.
     */
    private val categoryItemsState = MutableResultLiveData<Resource<List<CouponModel>>>()
    val categoryItems: LiveData<Resource<List<CouponModel>>> = categoryItemsState

    private val popularItemsState = MutableResultLiveData<Resource<List<CouponModel>>>()
    val popularItems: LiveData<Resource<List<CouponModel>>> = popularItemsState

    private val searchState = MutableResultLiveData<Resource<List<CouponModel>>>()
    val searchResults: LiveData<Resource<List<CouponModel>>> = searchState

    private val favoritesState = MutableResultLiveData<Resource<List<CouponModel>>>()
    val favorites: LiveData<Resource<List<CouponModel>>> = favoritesState

    private val offerItemsState = MutableResultLiveData<Resource<List<CouponModel>>>()
    val offerItems: LiveData<Resource<List<CouponModel>>> = offerItemsState

    private val vendorItemsState = MutableResultLiveData<Resource<List<CouponModel>>>()
    val vendorItems: LiveData<Resource<List<CouponModel>>> = vendorItemsState

    private val emptyItemsState = MutableResultLiveData<Resource<List<CouponModel>>>()
    val emptyItems: LiveData<Resource<List<CouponModel>>> = emptyItemsState

    private val nearbyItemsState = MutableResultLiveData<Resource<List<CouponModel>>>()
    val nearbyItems: LiveData<Resource<List<CouponModel>>> = nearbyItemsState

    private val newItemsState = MutableResultLiveData<Resource<List<CouponModel>>>()
    val newItems: LiveData<Resource<List<CouponModel>>> = newItemsState

    /**
     * The id is turned into its decimal string, so 42L becomes "42". Both entry points then share
     * loadCategoryItems and the categoryItems stream.
     */
    fun loadCategoryItemsById(id: Long) {
        loadCategoryItems(id.toString())
    }

    fun loadCategoryItems(category: String) {
        // The handler receives any exception thrown by the repository call in this launch and
        // posts it as Resource.error on the same stream. Observers then see the failure instead of
        // it escaping the coroutine uncaught.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            categoryItemsState.update(Resource.error(throwable))
        }) {
            categoryItemsState.update(Resource.success(repository.getCategoryItems(category)))
        }
    }

    fun searchCoupons(query: String) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            searchState.update(Resource.error(throwable))
        }) {
            searchState.update(Resource.success(repository.searchCoupons(query)))
        }
    }

    fun loadPopularItems() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            popularItemsState.update(Resource.error(throwable))
        }) {
            // Unlike the other loads, this repository result is converted element by element with
            // toCouponModel before it is posted.
            val items = repository.getPopularItems().map { it.toCouponModel() }
            popularItemsState.update(Resource.success(items))
        }
    }

    /**
     * Posts an empty success list directly on the calling thread. No coroutine or repository call
     * is involved, so this cannot reach the error path.
     */
    fun showEmptyItems() {
        emptyItemsState.update(Resource.success(emptyList()))
    }

    fun loadOfferItems(offer: String) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            offerItemsState.update(Resource.error(throwable))
        }) {
            // The repository returns a single coupon for an offer; it is wrapped in a list.
            offerItemsState.update(Resource.success(listOf(repository.getOfferItems(offer))))
        }
    }

    /**
     * Writes to the same offerItemsState as loadOfferItems, so observers of offerItems cannot tell
     * which call produced a value. The single repository result is wrapped in a one-element list.
     */
    fun loadOffersByRange(rangeStart: Long, rangeEnd: Long) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            offerItemsState.update(Resource.error(throwable))
        }) {
            offerItemsState.update(Resource.success(listOf(repository.getOffersByRange(rangeStart, rangeEnd))))
        }
    }

    fun loadVendorItems(vendor: String) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            vendorItemsState.update(Resource.error(throwable))
        }) {
            vendorItemsState.update(Resource.success(repository.getVendorItems(vendor)))
        }
    }

    fun loadFavorites() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            favoritesState.update(Resource.error(throwable))
        }) {
            favoritesState.update(Resource.success(repository.getFavorites()))
        }
    }

    fun loadNearbyItems() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            nearbyItemsState.update(Resource.error(throwable))
        }) {
            nearbyItemsState.update(Resource.success(repository.getNearbyItems()))
        }
    }

    /**
     * Shares nearbyItemsState with loadNearbyItems, so a result or error from either call replaces
     * what observers of nearbyItems see.
     */
    fun loadNearbyItemsAt(lat: Double, lng: Double, country: String) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            nearbyItemsState.update(Resource.error(throwable))
        }) {
            nearbyItemsState.update(Resource.success(repository.getNearbyItemsAt(lat, lng, country)))
        }
    }

    /**
     * The count is passed to the repository unchanged. Nothing here checks it for zero or negative
     * values.
     */
    fun loadNewItems(count: Int) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            newItemsState.update(Resource.error(throwable))
        }) {
            newItemsState.update(Resource.success(repository.getNewItems(count)))
        }
    }
}
