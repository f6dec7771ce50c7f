/*
 * Contract for starting and stopping background location updates, where starting can fail when
 * location permission is missing.
 */
package com.evtabex.abenity.data.location

import com.evtabex.abenity.data.exception.location.LocationPermissionNotGrantedException

interface LocationUpdater {
    @Throws(LocationPermissionNotGrantedException::class)
    fun requestUpdates()
    fun removeUpdates()
}
