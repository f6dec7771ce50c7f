/*
 * Keeps the user's permissions in two places. getPermissions reads the copy in LocalStorage, which
 * is null until one is cached. fetchPermissions asks the API and stores nothing, so a caller must
 * hand its result to cachePermissions to refresh the copy.
 */
package com.evtabex.abenity.data.repository

import com.evtabex.abenity.data.datasource.SettingsDataSource
import com.evtabex.abenity.domain.model.settings.PermissionsInfo
import com.evtabex.abenity.domain.repository.PermissionsRepository
import com.evtabex.abenity.domain.storage.LocalStorage

class PermissionsRepositoryImpl(
    private val dataSource: SettingsDataSource,
    private val storage: LocalStorage
) : PermissionsRepository {

    override fun getPermissions() = storage.getPermissions()

    override suspend fun fetchPermissions() = dataSource.getPermissions()

    override fun cachePermissions(permissions: PermissionsInfo) = storage.savePermissions(permissions)
}
