/*
 * Turns a failed login into an error posted on AuthViewModel.loginResult. Anything other than an
 * ApiRequestException, or an API failure whose cause mentions an unresolved host, becomes
 * NoNetworkLoginError with the cause's message, which may be null. Other API failures become
 * CustomMessageLoginException carrying the server message. A support sentence is appended when
 * that message lacks "Error:", and the result is then stripped.
 */
package com.evtabex.abenity.viewmodel.auth

import com.evtabex.abenity.data.exception.network.ApiRequestException
import com.evtabex.abenity.viewmodel.Resource
import com.evtabex.abenity.ui.activity.login.exception.CustomMessageLoginException
import com.evtabex.abenity.ui.activity.login.exception.NoNetworkLoginError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoginErrorHandler(
    private val viewModel: AuthViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val message = exception.cause?.message
        if (exception !is ApiRequestException || message?.contains("Unable to resolve host") == true) {
            viewModel.loginResult.value = Resource.wrap(NoNetworkLoginError(message))
        } else {
            val builder = StringBuilder(exception.message() ?: "")
            if (!builder.contains("Error:")) {
                builder.append(" Please contact support@company.example.")
            }

            // Strip quotes, backslashes and parenthesized details
            val msg = builder.replace("([\"\\\\]| \\(.*\\))".toRegex(), "")
            // The parenthesis match is greedy, so "a (b) c (d)" is cut down to "a".
            viewModel.loginResult.value = Resource.wrap(CustomMessageLoginException(msg))
        }
    }
}
