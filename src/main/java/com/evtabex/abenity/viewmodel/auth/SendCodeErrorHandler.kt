/*
 * Posts any exception thrown while sending a registration code, unchanged, into
 * registrationCodeResult, so registrationCode observers receive the failure in place of a
 * RegistrationCode.
 */
package com.evtabex.abenity.viewmodel.auth

import com.evtabex.abenity.viewmodel.Resource
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SendCodeErrorHandler(
    private val viewModel: AuthViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.registrationCodeResult.value = Resource.wrap(exception)
    }
}
