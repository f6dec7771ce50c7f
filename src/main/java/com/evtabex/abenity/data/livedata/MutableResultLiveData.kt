/*
 * Gives view models an update() call that sets the value, notifying active observers at once.
 */
package com.evtabex.abenity.data.livedata

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that the view models publish their results through, from the main thread.
 */
class MutableResultLiveData<T> : MutableLiveData<T>() {
    fun update(value: T) {
        this.value = value
    }
}
