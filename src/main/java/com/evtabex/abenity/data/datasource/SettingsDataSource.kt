/*
 * Declares the parameterless Retrofit calls for settings categories, user settings and user
 * permissions; the repositories decide whether to cache the results.
 */
package com.evtabex.abenity.data.datasource

import com.evtabex.abenity.domain.model.settings.PermissionsInfo
import com.evtabex.abenity.domain.model.settings.Settings
import com.evtabex.abenity.domain.model.settings.SettingsCategory
import retrofit2.http.GET

interface SettingsDataSource {
    @GET("settings/categories")
    suspend fun getCategories(): List<SettingsCategory>?

    @GET("user/settings")
    suspend fun getSettings(): Settings

    @GET("user/permissions")
    suspend fun getPermissions(): PermissionsInfo
}
