/*
 * An exception carrying only the message given, which the login tests read back.
 */
package com.evtabex.abenity.ui.activity.login.exception

class CustomMessageLoginException(msg: String) : Exception(msg)
