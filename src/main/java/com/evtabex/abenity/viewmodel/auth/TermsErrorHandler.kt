/*
 * Posts exceptions that escape getTerms' coroutine into termsResult; getTerms catches fetch
 * failures itself, so only errors outside its try block reach this handler.
 */
package com.evtabex.abenity.viewmodel.auth

import com.evtabex.abenity.viewmodel.Resource
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class TermsErrorHandler(
    private val viewModel: AuthViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.termsResult.value = Resource.wrap(exception)
    }
}
