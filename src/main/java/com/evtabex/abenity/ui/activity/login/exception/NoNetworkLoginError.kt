/*
 * An exception with a nullable message, expected when the backend is unreachable.
 */
package com.evtabex.abenity.ui.activity.login.exception

class NoNetworkLoginError(message: String?) : Exception(message)
