/*
 * Converts a failed renew into the value posted on AuthViewModel.renewResult. Non-API exceptions
 * pass through unchanged. For an ApiRequestException, the view model's Gson parses the message as
 * a RenewResponse JSON body. A successful mapping is wrapped in RenewException together with the
 * original code, message and status. A null result or any parse error keeps the original
 * exception.
 */
package com.evtabex.abenity.viewmodel.auth

import com.evtabex.abenity.data.entity.network.auth.RenewResponse
import com.evtabex.abenity.data.exception.network.ApiRequestException
import com.evtabex.abenity.data.exception.network.RenewException
import com.evtabex.abenity.viewmodel.Resource
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RenewErrorHandler(
    private val viewModel: AuthViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val newException = when (exception) {
            !is ApiRequestException -> exception
            else -> try {
                val model = viewModel.gson.fromJson(exception.message(), RenewResponse::class.java)
                    ?.toModel()
                if (model != null) RenewException(
                    model,
                    exception.code(),
                    exception.message(),
                    exception.status()
                ) else exception
            } catch (e: Throwable) {
                exception
            }
        }
        viewModel.renewResult.value = Resource.wrap(newException)
    }
}
