/*
 * Loads permission info from the repository, caches it and publishes it as a Resource, and the
 * coroutine handler posts any failure there as an error. The permissions property holds whatever
 * getPermissions returned when the view model was built.
 */
package com.evtabex.abenity.viewmodel.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtabex.abenity.data.livedata.MutableResultLiveData
import com.evtabex.abenity.domain.repository.PermissionsRepository
import com.evtabex.abenity.domain.model.settings.PermissionsInfo
import com.evtabex.abenity.viewmodel.Resource
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class PermissionsViewModel(
    private val repository: PermissionsRepository,
) : ViewModel() {
    
    private val permissionsResult = MutableResultLiveData<Resource<PermissionsInfo>>()
    val permissionsResultLive: LiveData<Resource<PermissionsInfo>> get() = permissionsResult
    
    // Cached permissions
    val permissions = repository.getPermissions()
    
    fun loadPermissions() {
        viewModelScope.launch(exceptionHandler) {
            val permissions = repository.fetchPermissions()
            // The result is cached before it is published, so if caching throws, observers get an
            // error instead of the fetched permissions.
            repository.cachePermissions(permissions)
            
            permissionsResult.value = Resource.success(permissions)
        }
    }
    
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        permissionsResult.value = Resource.error(throwable)
    }
}
