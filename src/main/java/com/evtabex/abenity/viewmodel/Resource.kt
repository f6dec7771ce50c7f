/*
 * Lets view models publish success and failure through one LiveData. A null error, not non-null
 * data, marks success, since success may carry null.
 */
package com.evtabex.abenity.viewmodel

/**
 * The outcome of one job: its value (which may be null) on success, or the error that stopped it.
 */
data class Resource<out T>(val data: T?, val error: Throwable?) {

    companion object {
        fun <T> wrap(value: T?): Resource<T> = Resource(value, null)
        fun <T> wrap(throwable: Throwable): Resource<T> = Resource(null, throwable)
        fun <T> success(value: T?): Resource<T> = wrap(value)
        fun <T> error(throwable: Throwable): Resource<T> = wrap(throwable)
    }
}
