/*
 * Holds the permissions, settings categories and settings that LocalStorage caches as JSON.
 */
package com.evtabex.abenity.domain.model.settings

data class PermissionsInfo(val location: Boolean, val notifications: Boolean)

data class SettingsCategory(val id: Long, val name: String)

data class Settings(val newsletter: Boolean, val offerRadius: Int)
