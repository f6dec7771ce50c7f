/*
 * Fetches settings categories, caches them and publishes them as a Resource, and the coroutine
 * handler posts any failure as an error.
 */
package com.evtabex.abenity.viewmodel.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evtabex.abenity.data.livedata.MutableResultLiveData
import com.evtabex.abenity.domain.repository.SettingsRepository
import com.evtabex.abenity.domain.model.settings.SettingsCategory
import com.evtabex.abenity.viewmodel.Resource
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class SettingsCategoriesViewModel(
    private val repository: SettingsRepository,
) : ViewModel() {
    
    /**
     * The list type is nullable because the fetch result is passed on unchanged.
     */
    private val categoriesResult = MutableResultLiveData<Resource<List<SettingsCategory>?>>()
    val categoriesResultLive: LiveData<Resource<List<SettingsCategory>?>> get() = categoriesResult
    
    // Cached categories
    val categories = repository.getCategories()
    
    fun loadCategories() {
        viewModelScope.launch(exceptionHandler) {
            val categories = repository.fetchCategories()
            // A null fetch result is cached as an empty list but published as is, so observers may
            // receive success(null) while the cache holds [].
            repository.cacheCategories(categories ?: emptyList())
            
            categoriesResult.value = Resource.success(categories)
        }
    }
    
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        categoriesResult.value = Resource.error(throwable)
    }
}
