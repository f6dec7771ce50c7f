/*
 * Posts any exception from AuthViewModel.register's coroutine, unchanged, as the failure value of
 * registerResult, which the register LiveData exposes to observers.
 */
package com.evtabex.abenity.viewmodel.auth

import com.evtabex.abenity.viewmodel.Resource
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RegisterErrorHandler(
    private val viewModel: AuthViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.registerResult.value = Resource.wrap(exception)
    }
}
