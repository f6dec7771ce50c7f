/*
 * Serves settings data from LocalStorage or the API. The get methods read the cache, the fetch
 * methods call SettingsDataSource without saving, and the cache methods write whatever a caller
 * passes. It also reads and writes the background-location flag and gives the saved username.
 */
package com.evtabex.abenity.data.repository

import com.evtabex.abenity.data.datasource.SettingsDataSource
import com.evtabex.abenity.domain.model.settings.Settings
import com.evtabex.abenity.domain.model.settings.SettingsCategory
import com.evtabex.abenity.domain.repository.SettingsRepository
import com.evtabex.abenity.domain.storage.LocalStorage

class SettingsRepositoryImpl(
    private val dataSource: SettingsDataSource,
    private val storage: LocalStorage
) : SettingsRepository {

    /**
     * Returns an empty list, never null, when no categories were cached yet, so callers can
     * iterate without a check.
     */
    override fun getCategories() = storage.getCategories() ?: emptyList()

    override suspend fun fetchCategories() = dataSource.getCategories()

    override fun cacheCategories(categories: List<SettingsCategory>) = storage.saveCategories(categories)

    override fun getSettings() = storage.getSettings()

    override suspend fun fetchSettings() = dataSource.getSettings()

    override fun cacheSettings(settings: Settings) = storage.saveSettings(settings)

    override fun getEnabledFlag() = storage.isBackgroundLocationEnabled()

    /**
     * The background-location flag, which LocationUpdaterImpl reads before requesting updates.
     */
    override fun setEnabled(isEnabled: Boolean) = storage.setBackgroundLocationEnabled(isEnabled)

    /**
     * The signed-in username, or "" when no token is saved.
     */
    override fun getSavedValue() = storage.getToken()?.username ?: ""
}
