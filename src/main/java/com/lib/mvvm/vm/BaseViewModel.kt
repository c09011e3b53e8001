/*
 * Keeps named Binding objects and per-event LiveData channels so code can read and write values by
 * key and deliver events to registered handlers. Values enter through the bind overloads, are
 * checked by isInitialValueValidForKey and announced through onKeyBound. setBindingValue and
 * fireEvent move onto the main thread when called from elsewhere. After onCleared sets the
 * detached flag, new binds, handler registrations and queued main-thread blocks are skipped.
 */
package com.lib.mvvm.vm

import android.os.Looper
import androidx.lifecycle.BindingLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import binding.Binding
import event.Bindable
import event.Emitter
import event.ViewEvent

open class BaseViewModel : ViewModel(), Bindable {

    /**
     * Filled only by doBind after validation passes; a second bind with the same key replaces the
     * earlier Binding.
     */
    private val mBindingMap = HashMap<String, Binding<*>>()
    /**
     * One LiveData per event name, created lazily by bindVmEventHandler and shared by every
     * handler registered for that name.
     */
    private val mEventListenerMap = HashMap<String, MutableLiveData<*>>()

    /**
     * Set once in onCleared and never reset.
     */
    private var isViewDetached: Boolean = false

    /**
     * A non-null initialValue is written into the binding first, then the binding's current value
     * is validated and passed to onKeyBound, so binding with null keeps whatever the binding
     * already holds. After detach the call does nothing.
     */
    private fun <T> doBind(key: String, initialValue: T?, binding: Binding<T>, allowNullValue: Boolean) {
        require(!(key == null || binding == null)) { "key or binding object cannot be null" }
        // Only the overload taking both a value and a Binding passes false, so only there does a
        // null value throw.
        require(!(initialValue == null && !allowNullValue)) { "initialValue cannot be null if provided" }
        if (!isViewDetached) {
            if (initialValue != null) {
                binding.set(initialValue)
            }
            val boundValue = binding.get()
            if (!isInitialValueValidForKey(key, boundValue)) {
                // The map is left untouched, so the key stays unbound or keeps its previous
                // binding.
                throw InvalidInitialValueException("initial value [$initialValue] for key [$key] is invalid")
            } else {
                mBindingMap[key] = binding
                onKeyBound(key, boundValue)
            }
        }
    }

    // Runs the block on the main thread (optionally after a delay) unless the view has been detached.
    private fun runOnMainSafe(block: () -> Unit, delayMillis: Long? = null) {
        // The detached check runs when the block executes, not when it is scheduled, so work
        // queued before onCleared is still dropped.
        if (delayMillis == null) {
            viewModelScope.launch {
                if (!isViewDetached) {
                    block()
                }
            }
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                delay(delayMillis)
                withContext(Dispatchers.Main) {
                    if (!isViewDetached) {
                        block()
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> bind(key: String, initialValue: T, context: LifecycleOwner? = null) {
        if (initialValue is Binding<*>) {
            doBind(key, null, initialValue as Binding<T>, true)
        } else {
            doBind(key, null, Binding<T>(context, initialValue), true)
        }
    }

    fun <T> bind(key: String, initialValue: T, binding: Binding<T>) {
        doBind(key, initialValue, binding, false)
    }

    fun <T> bind(key: String, binding: Binding<T>) {
        doBind(key, null, binding, true)
    }

    fun <T> bindViewEvent(event: String, value: T, emitter: Emitter<T>) {
        emitter.emit(value, ViewEvent(event, this))
    }

    override fun onViewEvent(event: String, value: Any) {

    }

    /**
     * Receives the value read back from the binding; returning false makes doBind throw
     * InvalidInitialValueException.
     */
    open fun isInitialValueValidForKey(key: String, initialValue: Any?): Boolean {
        return true
    }

    open fun onKeyBound(key: String, value: Any?) {}

    open fun onEventHandlerBound(event: String, eventHandler: (Any?) -> Unit) {}

    @Suppress("UNCHECKED_CAST")
    fun <B : Binding<*>> getBinding(key: String): B? {
        return mBindingMap[key] as B?
    }

    /**
     * Returns null both for an unbound key and for a null value.
     */
    fun <T> getBindingValue(key: String): T? {
        return getBinding<Binding<*>>(key)?.get() as T?
    }

    fun <T> setBindingValue(key: String, value: T) {
        // Off the main thread the call re-posts itself through runOnMainSafe, so the write is
        // dropped after detach; an unbound key is silently ignored.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnMainSafe({
                setBindingValue(key, value)
            })
        } else {
            val binding = getBinding<Binding<T>>(key)
            binding?.set(value)
        }
    }

    /**
     * Each call adds another observer to the shared LiveData; without an owner it stays registered
     * until removed, with one it follows that lifecycle. onEventHandlerBound is called later, on
     * the main thread.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> bindVmEventHandler(
        lifecycleOwner: LifecycleOwner? = null,
        event: String,
        eventHandler: (T?) -> Unit
    ) {
        if (!isViewDetached) {
            var emitter = mEventListenerMap[event] as BindingLiveData<T?>?
            if (emitter == null) {
                emitter = BindingLiveData<T?>()
                mEventListenerMap[event] = emitter
            }
            if (lifecycleOwner == null) {
                emitter.observeForever(ForeverEventObserver(eventHandler))
            } else {
                emitter.observe(lifecycleOwner, LifecycleEventObserver2(eventHandler))
            }
            runOnMainSafe({
                onEventHandlerBound(event, eventHandler as (Any?) -> Unit)
            })
        }
    }

    fun clearBindings() {
        mBindingMap.clear()
    }

    fun clearEventHandlers() {
        mEventListenerMap.clear()
    }

    /**
     * Events with no registered handler are dropped, since the map entry exists only after
     * bindVmEventHandler.
     */
    fun fireEvent(event: String, data: Any? = null) {
        (mEventListenerMap[event] as MutableLiveData<Any?>?)?.let {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnMainSafe({
                    it.value = data
                })
            } else {
                it.value = data
            }
        }
    }

    fun removeEventHandler(lifecycleOwner: LifecycleOwner, event: String) {
        mEventListenerMap.remove(event)?.removeObservers(lifecycleOwner)
    }

    /**
     * The flag is set before clearing, so pending main-thread blocks become no-ops; bindings are
     * kept.
     */
    public override fun onCleared() {
        isViewDetached = true
        clearEventHandlers()
    }

    inner class InvalidInitialValueException(message: String) : RuntimeException(message)
}
