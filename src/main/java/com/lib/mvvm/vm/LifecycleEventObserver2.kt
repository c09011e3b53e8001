/*
 * Passes each observed value to its handler; used for lifecycle-bound observation.
 */
package com.lib.mvvm.vm

import androidx.lifecycle.Observer

class LifecycleEventObserver2<T>(val handler: (T)->Unit) : Observer<T> {
    override fun onChanged(value: T) {
        handler(value)
    }
}
