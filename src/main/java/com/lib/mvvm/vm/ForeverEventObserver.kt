/*
 * Passes each observed value straight to its handler; used with observeForever.
 */
package com.lib.mvvm.vm

import androidx.lifecycle.Observer

class ForeverEventObserver<T>(val handler: (T)->Unit) : Observer<T> {
    override fun onChanged(value: T) {
        handler(value)
    }
}
