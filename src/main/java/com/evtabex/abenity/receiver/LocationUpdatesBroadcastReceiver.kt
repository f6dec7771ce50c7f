/*
 * Receives location broadcasts, uploads the latest fix and caches the server's answer.
 */
package com.evtabex.abenity.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evtabex.abenity.TheApplication
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Takes the location updates that LocationUpdaterImpl requests: the last location goes to the API
 * and, once accepted, into the cache.
 */
class LocationUpdatesBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_PROCESS_UPDATES) return
        // Only the newest location of a batch is sent, and an intent without a location result is
        // dropped.
        val location = LocationResult.extractResult(intent)?.lastLocation ?: return
        val repository = TheApplication.instance().userRepository
        // goAsync keeps the broadcast open after onReceive returns; finish in finally closes it
        // whether the upload succeeds or fails.
        val pendingResult = goAsync()
        MainScope().launch {
            try {
                // Converting Double to Float keeps about seven significant digits: near 43
                // degrees, adjacent Floats differ by about 0.000004 degrees.
                val saved = repository.updateLocation(location.latitude.toFloat(), location.longitude.toFloat())
                repository.cacheLocation(saved)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                pendingResult.finish()
            }
        }
    }

    companion object {
        const val ACTION_PROCESS_UPDATES = "com.evtabex.abenity.receiver.PROCESS_UPDATES"
    }
}
