/*
 * Holds the user profile, member card and location; the location coordinates are Float, not
 * Double.
 */
package com.evtabex.abenity.domain.model.user

data class User(val username: String, val firstname: String?, val lastname: String?, val email: String?)

data class MemberCardInfo(val memberId: String, val name: String, val program: String)

data class UserLocation(val latitude: Float, val longitude: Float)
