/*
 * Keeps the app's state between launches in one SharedPreferences file: the auth token, three
 * location settings, and cached copies of the location, permissions, categories and settings.
 * Flags and the display name are stored as plain values, while objects pass through write and read
 * as JSON. A key never written reads back as null or false.
 */
package com.evtabex.abenity.domain.storage

import android.content.SharedPreferences
import com.evtabex.abenity.domain.model.auth.AuthToken
import com.evtabex.abenity.domain.model.settings.PermissionsInfo
import com.evtabex.abenity.domain.model.settings.Settings
import com.evtabex.abenity.domain.model.settings.SettingsCategory
import com.evtabex.abenity.domain.model.user.UserLocation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The app's saved state on SharedPreferences; objects are kept as Gson JSON.
 */
class LocalStorage(private val preferences: SharedPreferences, private val gson: Gson) {

    fun save(token: AuthToken) = write(TOKEN, token)
    fun getToken(): AuthToken? = read(TOKEN, AuthToken::class.java)

    /**
     * Removes every key, not only the token: the location flags, the display name and all caches
     * go too.
     */
    fun clear() = preferences.edit().clear().apply()

    fun isBackgroundLocationEnabled() = preferences.getBoolean(BACKGROUND_LOCATION, false)
    fun setBackgroundLocationEnabled(enabled: Boolean) = preferences.edit().putBoolean(BACKGROUND_LOCATION, enabled).apply()

    fun isLocationTrackingEnabled() = preferences.getBoolean(LOCATION_TRACKING, false)
    fun setLocationTrackingEnabled(enabled: Boolean) = preferences.edit().putBoolean(LOCATION_TRACKING, enabled).apply()

    fun getLocationDisplayName(): String? = preferences.getString(LOCATION_NAME, null)
    fun setLocationDisplayName(displayName: String) = preferences.edit().putString(LOCATION_NAME, displayName).apply()

    fun saveLocation(location: UserLocation) = write(LOCATION, location)
    fun getLocation(): UserLocation? = read(LOCATION, UserLocation::class.java)

    fun savePermissions(permissions: PermissionsInfo) = write(PERMISSIONS, permissions)
    fun getPermissions(): PermissionsInfo? = read(PERMISSIONS, PermissionsInfo::class.java)

    fun saveCategories(categories: List<SettingsCategory>) = write(CATEGORIES, categories)
    /**
     * Needs a TypeToken because a plain List class loses the element type, and Gson would then
     * fill the list with maps instead of SettingsCategory objects.
     */
    fun getCategories(): List<SettingsCategory>? = read(CATEGORIES, object : TypeToken<List<SettingsCategory>>() {}.type)

    fun saveSettings(settings: Settings) = write(SETTINGS, settings)
    fun getSettings(): Settings? = read(SETTINGS, Settings::class.java)

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so a read right
     * after a write sees the new value.
     */
    private fun write(key: String, value: Any) = preferences.edit().putString(key, gson.toJson(value)).apply()

    /**
     * A missing key gives null without calling Gson; the result is typed only by the Type passed
     * in, so the caller's T must match it.
     */
    private fun <T> read(key: String, type: Type): T? = preferences.getString(key, null)?.let { gson.fromJson(it, type) }

    /**
     * Changing one of these strings leaves values saved under the old key unreadable.
     */
    private companion object {
        const val TOKEN = "token"
        const val BACKGROUND_LOCATION = "background_location"
        const val LOCATION_TRACKING = "location_tracking"
        const val LOCATION_NAME = "location_display_name"
        const val LOCATION = "location"
        const val PERMISSIONS = "permissions"
        const val CATEGORIES = "settings_categories"
        const val SETTINGS = "settings"
    }
}
