/*
 * An exception with a fixed message saying no location permission is granted.
 */
package com.evtabex.abenity.data.exception.location

class LocationPermissionNotGrantedException : Exception("No location permission is granted")
