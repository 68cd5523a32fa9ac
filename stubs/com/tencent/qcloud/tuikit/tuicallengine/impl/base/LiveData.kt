// Stand-in for Tencent TUICallEngine's LiveData (not served by any registry): a value holder whose
// observers hear every change.
package com.tencent.qcloud.tuikit.tuicallengine.impl.base

class LiveData<T>(private var value: T? = null) {
    private val observers = mutableListOf<(T) -> Unit>()

    @Suppress("UNCHECKED_CAST")
    fun get(): T = value as T

    fun set(value: T) {
        this.value = value
        observers.forEach { it(value) }
    }

    fun observe(observer: (T) -> Unit) {
        observers.add(observer)
    }
}
