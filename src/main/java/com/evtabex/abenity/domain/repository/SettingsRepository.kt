/*
 * Declares the settings data the settings view models use: cached reads, network fetches, cache
 * writes, the background-location flag and the saved username.
 */
package com.evtabex.abenity.domain.repository

import com.evtabex.abenity.domain.model.settings.Settings
import com.evtabex.abenity.domain.model.settings.SettingsCategory

interface SettingsRepository {
    fun getCategories(): List<SettingsCategory>
    suspend fun fetchCategories(): List<SettingsCategory>?
    fun cacheCategories(categories: List<SettingsCategory>)
    fun getSettings(): Settings?
    suspend fun fetchSettings(): Settings
    fun cacheSettings(settings: Settings)
    fun getEnabledFlag(): Boolean
    fun setEnabled(isEnabled: Boolean)
    fun getSavedValue(): String
}
