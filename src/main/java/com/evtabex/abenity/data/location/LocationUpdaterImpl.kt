/*
 * Registers and removes background location updates with the fused location provider, delivering
 * results as broadcasts to LocationUpdatesBroadcastReceiver. requestUpdates checks two flags in
 * LocalStorage and the runtime permissions. It then clears any earlier registration and registers
 * again. Registration and removal each build their own PendingIntent, and these match because the
 * receiver class, action and request code are identical.
 */
package com.evtabex.abenity.data.location

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.evtabex.abenity.TheApplication
import com.evtabex.abenity.data.exception.location.LocationPermissionNotGrantedException
import com.evtabex.abenity.domain.storage.LocalStorage
import com.evtabex.abenity.receiver.LocationUpdatesBroadcastReceiver

class LocationUpdaterImpl(
    private val localStorage: LocalStorage
) : LocationUpdater {

    private val application = TheApplication.instance()
    private val fusedLocationProviderClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(application)
    }

    /**
     * 60000 * 5 gives 300000 ms, a five-minute interval between updates.
     */
    private var updateIntervalMillis: Long = 60000 * 5L
    private var updateIntervalMinutes: Long = 5L


    /**
     * Any one of the three permissions is enough to count as granted.
     */
    private fun hasLocationPermission() =  ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun createLocationRequest() = LocationRequest.create().apply {
        interval        = updateIntervalMillis
        fastestInterval = 30000L
        priority        = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Lets the provider batch results for up to two intervals, 600000 ms, before delivering
        // them.
        maxWaitTime     = updateIntervalMillis * 2
    }


    private fun createPendingIntent(): PendingIntent {
        val intent = Intent(application, LocationUpdatesBroadcastReceiver::class.java)
        intent.action = "com.evtabex.abenity.receiver.PROCESS_UPDATES"

        // Request code 0 plus the fixed action and component give each call an equal
        // PendingIntent, so FLAG_UPDATE_CURRENT reuses it and removeUpdates can cancel what
        // requestUpdates registered.
        return PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun removeUpdates() {
        fusedLocationProviderClient.removeLocationUpdates(createPendingIntent())
    }

    @Throws(LocationPermissionNotGrantedException::class)
    override fun requestUpdates() {

        // With background location off, this returns without registering or removing anything.
        if (!localStorage.isBackgroundLocationEnabled())
            return

        if (!hasLocationPermission()) {
           throw LocationPermissionNotGrantedException()
        }

        try {
            // Drop any earlier registration before requesting again
            removeUpdates()

            // The removal above runs regardless, so with tracking off the call ends with no
            // registration.
            if (localStorage.isLocationTrackingEnabled()) {
                fusedLocationProviderClient.requestLocationUpdates(createLocationRequest(), createPendingIntent())
            }
        } catch (e: SecurityException) {
            // A SecurityException is only printed, so the caller never sees it.
            e.printStackTrace()
        }

    }

}
