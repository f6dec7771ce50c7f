/*
 * Combines three sources of user data. UserDataSource serves the profile, the member card and the
 * server-side location. LocalStorage holds the cached location, the tracking flag and the display
 * name. The LocationUpdater starts and stops updates. Network results are not cached here; callers
 * such as LocationUpdatesBroadcastReceiver pass them to cacheLocation.
 */
package com.evtabex.abenity.data.repository

import com.evtabex.abenity.data.datasource.UserDataSource
import com.evtabex.abenity.data.location.LocationUpdater
import com.evtabex.abenity.domain.model.user.UserLocation
import com.evtabex.abenity.domain.repository.UserRepository
import com.evtabex.abenity.domain.storage.LocalStorage

class UserRepositoryImpl(
    private val dataSource: UserDataSource,
    private val storage: LocalStorage,
    private val locationUpdater: LocationUpdater
) : UserRepository {

    override suspend fun fetchUser() = dataSource.getUser()

    override suspend fun getLocation() = dataSource.getLocation()

    override suspend fun updateLocation(latitude: Float, longitude: Float) =
        dataSource.updateLocation(latitude, longitude)

    override suspend fun getMemberCardInfo() = dataSource.getMemberCardInfo()

    override fun cacheLocation(location: UserLocation) = storage.saveLocation(location)

    override fun getCachedLocation() = storage.getLocation()

    override fun requestLocation() = locationUpdater.requestUpdates()

    override fun disableLocation() = locationUpdater.removeUpdates()

    /**
     * Uses a separate key from the background-location flag that SettingsRepositoryImpl writes;
     * both read false until set.
     */
    override fun setLocationEnabled(enabled: Boolean) = storage.setLocationTrackingEnabled(enabled)

    override fun getLocationEnabled() = storage.isLocationTrackingEnabled()

    override fun setLocationDisplayName(displayName: String) = storage.setLocationDisplayName(displayName)

    override fun getLocationDisplayName() = storage.getLocationDisplayName()
}
