/*
 * Holds a latitude, a longitude and a display name as one value.
 */
package com.evtabex.abenity.models

data class ManualLocation(val latitude: Float, val longitude: Float, val displayName: String)
