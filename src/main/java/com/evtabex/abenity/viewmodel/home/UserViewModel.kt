/*
 * Exposes the user's location and member card data to the UI as LiveData, and leaves fetching,
 * caching and preference writes to the repository. Both location paths, the repository lookup and
 * the given coordinates, cache the result and then publish it through locationResult. A shared
 * handler turns any failure on either path into an error value there. Member card info has its own
 * stream and its own handler. Enabling location triggers a permission request, and a missing
 * permission switches the setting back off.
 */
package com.evtabex.abenity.viewmodel.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtabex.abenity.data.livedata.MutableResultLiveData
import com.evtabex.abenity.data.exception.location.LocationPermissionNotGrantedException
import com.evtabex.abenity.domain.repository.UserRepository
import com.evtabex.abenity.domain.model.user.MemberCardInfo
import com.evtabex.abenity.domain.model.user.User
import com.evtabex.abenity.domain.model.user.UserLocation
import com.evtabex.abenity.viewmodel.Resource
import com.evtabex.abenity.models.ManualLocation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class UserViewModel(
    private val userRepository: UserRepository,
) : ViewModel() {
    
    val locationEnabled = userRepository.getLocationEnabled()
    val locationDisplayName = userRepository.getLocationDisplayName()
    val cachedLocation = userRepository.getCachedLocation()
    /**
     * True after a request is refused for lack of permission and false after one goes through; it
     * has no value until requestLocation first runs.
     */
    val permissionDenied = MutableLiveData<Boolean>()
    
    private val locationResultMutable = MutableResultLiveData<Resource<UserLocation>>()
    val locationResult: LiveData<Resource<UserLocation>> get() = locationResultMutable
    
    private val locationUpdateResult = MutableResultLiveData<Resource<User>>()
    private val locationUpdateResultLive: LiveData<Resource<User>> get() = locationUpdateResult
    
    private val memberCardInfoResult = MutableResultLiveData<Resource<MemberCardInfo>>()
    val memberCardInfo: LiveData<Resource<MemberCardInfo>> get() = memberCardInfoResult
    
    fun fetchLocation() {
        viewModelScope.launch(exceptionHandler) {
            val location = userRepository.getLocation()
            // Caching comes before publishing, so if caching throws, the handler posts an error
            // and the fetched location is never shown.
            userRepository.cacheLocation(location)
            locationResultMutable.value = Resource.success(location)
        }
    }
    
    fun updateLocation(latitude: Float, longitude: Float) {
        viewModelScope.launch(exceptionHandler) {
            val location = userRepository.updateLocation(latitude, longitude)
            userRepository.cacheLocation(location)
            locationResultMutable.value = Resource.success(location)
        }
    }
    
    fun fetchMemberCardInfo() {
        viewModelScope.launch(memberCardInfoExceptionHandler) {
            val info = userRepository.getMemberCardInfo()
            memberCardInfoResult.value = Resource.success(info)
        }
    }
    
    /**
     * Only LocationPermissionNotGrantedException is caught, and any other exception from the
     * repository reaches the caller. On that exception the setting is switched off, which also
     * calls disableLocation.
     */
    fun requestLocation() {
        try {
            userRepository.requestLocation()
            permissionDenied.value = false
        } catch (exception: LocationPermissionNotGrantedException) {
            permissionDenied.value = true
            setLocationEnabled(false)
        }
    }
    
    fun disableLocation() {
        userRepository.disableLocation()
    }
    
    fun setLocationEnabled(enabled: Boolean) {
        userRepository.setLocationEnabled(enabled)
        
        // This recurses at most once: true calls requestLocation, a permission failure there calls
        // this with false, and the false branch does not call back.
        if (enabled) {
            requestLocation()
        } else {
            disableLocation()
        }
    }
    
    fun updateManualLocation(manualLocation: ManualLocation) {
        updateLocation(manualLocation.latitude, manualLocation.longitude)
        // The display name is set right after the update is launched and stays even if that update
        // later fails.
        userRepository.setLocationDisplayName(manualLocation.displayName)
    }
    
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        locationResultMutable.value = Resource.error(throwable)
    }
    
    private val memberCardInfoExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        memberCardInfoResult.value = Resource.error(throwable)
    }
}
