/*
 * Declares reading, fetching and caching of permissions; getPermissions gives null until something
 * is cached.
 */
package com.evtabex.abenity.domain.repository

import com.evtabex.abenity.domain.model.settings.PermissionsInfo

interface PermissionsRepository {
    fun getPermissions(): PermissionsInfo?
    suspend fun fetchPermissions(): PermissionsInfo
    fun cachePermissions(permissions: PermissionsInfo)
}
