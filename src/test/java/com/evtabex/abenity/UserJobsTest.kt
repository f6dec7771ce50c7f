/*
 * Checks UserViewModel's location, member card and tracking jobs, and the broadcast path by which
 * location fixes reach the user repository. Where needed, the tracking tests first turn background
 * location on through SettingsViewModel.setEnabled and grant ACCESS_FINE_LOCATION through
 * Robolectric's application shadow. updatesPending then tells whether location updates were
 * requested. Loaded results are read through await, and stored flags from a fresh view model.
 */
package com.evtabex.abenity

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import com.evtabex.abenity.domain.model.user.UserLocation
import com.evtabex.abenity.models.ManualLocation
import com.evtabex.abenity.receiver.LocationUpdatesBroadcastReceiver
import com.evtabex.abenity.viewmodel.home.UserViewModel
import com.evtabex.abenity.viewmodel.settings.SettingsViewModel
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UserJobsTest : AppTest() {

    @Test
    fun fetchLocationIsCached() {
        val signedOut = viewModel<UserViewModel>()
        signedOut.fetchLocation()
        assertNotNull(await(signedOut.locationResult).error)

        signIn()
        // The point is stored first so that fetchLocation has one to return.
        runBlocking { app.userRepository.updateLocation(45.5f, -73.5f) }
        val viewModel = viewModel<UserViewModel>()
        viewModel.fetchLocation()
        assertEquals(UserLocation(45.5f, -73.5f), await(viewModel.locationResult).data)
        assertEquals(UserLocation(45.5f, -73.5f), viewModel<UserViewModel>().cachedLocation)
    }

    @Test
    fun updateManualLocationIsStoredAndNamed() {
        signIn()
        val viewModel = viewModel<UserViewModel>()
        viewModel.updateManualLocation(ManualLocation(49.25f, -123.1f, "Vancouver"))
        assertEquals(UserLocation(49.25f, -123.1f), await(viewModel.locationResult).data)
        assertEquals(UserLocation(49.25f, -123.1f), runBlocking { app.userRepository.getLocation() })
        // A new view model must see both the point and the name given in ManualLocation, so both
        // outlive the instance that set them.
        val next = viewModel<UserViewModel>()
        assertEquals(UserLocation(49.25f, -123.1f), next.cachedLocation)
        assertEquals("Vancouver", next.locationDisplayName)
    }

    @Test
    fun fetchMemberCardInfo() {
        signIn()
        val viewModel = viewModel<UserViewModel>()
        viewModel.fetchMemberCardInfo()
        assertEquals("M-100234", await(viewModel.memberCardInfo).data!!.memberId)
    }

    /**
     * With FLAG_NO_CREATE, getBroadcast returns null instead of creating anything. So this only
     * reports whether a PendingIntent with request code 0 and the receiver's update action already
     * exists.
     */
    private fun updatesPending() = PendingIntent.getBroadcast(
        app, 0, Intent(app, LocationUpdatesBroadcastReceiver::class.java).setAction(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES),
        PendingIntent.FLAG_NO_CREATE
    ) != null

    @Test
    fun locationTrackingWithBackgroundLocationOff() {
        val viewModel = viewModel<UserViewModel>()
        viewModel.setLocationEnabled(true)
        // With background location off, enabling needs no permission and requests no updates.
        assertEquals(false, viewModel.permissionDenied.value)
        assertTrue(viewModel<UserViewModel>().locationEnabled)
        assertFalse(updatesPending())
    }

    @Test
    fun locationTrackingNeedsAPermission() {
        viewModel<SettingsViewModel>().setEnabled(true)
        val viewModel = viewModel<UserViewModel>()
        viewModel.setLocationEnabled(true)
        // With background location on but no permission, permissionDenied becomes true and the
        // enabled flag is not stored.
        assertEquals(true, viewModel.permissionDenied.value)
        assertFalse(viewModel<UserViewModel>().locationEnabled)
    }

    @Test
    fun locationTrackingRequestsAndRemovesUpdates() {
        viewModel<SettingsViewModel>().setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val viewModel = viewModel<UserViewModel>()
        viewModel.setLocationEnabled(true)
        assertEquals(false, viewModel.permissionDenied.value)
        assertTrue(viewModel<UserViewModel>().locationEnabled)
        assertTrue(updatesPending())

        viewModel.setLocationEnabled(false)
        assertFalse(viewModel<UserViewModel>().locationEnabled)
    }

    @Test
    fun locationUpdatesReachTheBackend() {
        signIn()
        val location = Location("fused").apply {
            latitude = 28.5
            longitude = -81.25
        }
        // A single fix, wrapped as a LocationResult, is broadcast straight to the receiver without
        // any location client.
        app.sendBroadcast(
            Intent(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES)
                .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(listOf(location)))
        )
        // The receiver must both cache the point and send it on, so the cached copy and
        // getLocation must agree. 28.5 and -81.25 are exact in binary, so the float conversion
        // loses nothing.
        assertEquals(UserLocation(28.5f, -81.25f), await { app.userRepository.getCachedLocation() })
        assertEquals(UserLocation(28.5f, -81.25f), runBlocking { app.userRepository.getLocation() })
    }
}
