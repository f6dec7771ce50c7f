/*
 * Declares the user operations: network calls for the profile, member card and location, plus the
 * cached location and display name. It also declares switches for location updates and the
 * tracking flag.
 */
package com.evtabex.abenity.domain.repository

import com.evtabex.abenity.domain.model.user.MemberCardInfo
import com.evtabex.abenity.domain.model.user.User
import com.evtabex.abenity.domain.model.user.UserLocation

interface UserRepository {
    suspend fun fetchUser(): User
    suspend fun getLocation(): UserLocation
    suspend fun updateLocation(latitude: Float, longitude: Float): UserLocation
    suspend fun getMemberCardInfo(): MemberCardInfo
    fun cacheLocation(location: UserLocation)
    fun getCachedLocation(): UserLocation?
    fun requestLocation()
    fun disableLocation()
    fun setLocationEnabled(enabled: Boolean)
    fun getLocationEnabled(): Boolean
    fun setLocationDisplayName(displayName: String)
    /**
     * Null until a display name has been set.
     */
    fun getLocationDisplayName(): String?
}
