/*
 * Fetches settings, caches them and publishes them as a Resource, and the coroutine handler posts
 * any failure as an error. The enabled flag is passed straight through to the repository.
 */
package com.evtabex.abenity.viewmodel.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtabex.abenity.data.livedata.MutableResultLiveData
import com.evtabex.abenity.domain.repository.SettingsRepository
import com.evtabex.abenity.domain.model.settings.Settings
import com.evtabex.abenity.viewmodel.Resource
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val repository: SettingsRepository,
) : ViewModel() {
    
    private val settingsResult = MutableResultLiveData<Resource<Settings>>()
    val settingsResultLive: LiveData<Resource<Settings>> get() = settingsResult
    
    // Cached settings
    val settings = repository.getSettings()
    val enabledFlag = repository.getEnabledFlag()
    /**
     * Settings and enabledFlag are read once when the view model is built, but this getter asks
     * the repository on every access.
     */
    val savedValue: String get() = repository.getSavedValue()
    
    fun loadSettings() {
        viewModelScope.launch(exceptionHandler) {
            val settings = repository.fetchSettings()
            repository.cacheSettings(settings)
            
            settingsResult.value = Resource.success(settings)
        }
    }
    
    fun setEnabled(isEnabled: Boolean) {
        // Writes only to the repository and does not update settingsResultLive.
        repository.setEnabled(isEnabled)
    }
    
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        settingsResult.value = Resource.error(throwable)
    }
}
