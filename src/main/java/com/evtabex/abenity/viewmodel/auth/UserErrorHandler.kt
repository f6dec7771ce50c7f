/*
 * Posts any exception from getUser's coroutine, unchanged, into userResult, so userStatus
 * observers see the failure where a fetched User would otherwise appear.
 */
package com.evtabex.abenity.viewmodel.auth

import com.evtabex.abenity.viewmodel.Resource
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UserErrorHandler(
    private val viewModel: AuthViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.userResult.value = Resource.wrap(exception)
    }
}
