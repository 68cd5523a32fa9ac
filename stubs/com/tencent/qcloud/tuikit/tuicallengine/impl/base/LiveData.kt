// Stand-in for Tencent TUICallEngine's LiveData (not served by any registry): a value holder.
package com.tencent.qcloud.tuikit.tuicallengine.impl.base

/**
 * Holds a fixed value, while Tencent's can also be set and observed.
 */
class LiveData<T>(private val value: T? = null) {
    @Suppress("UNCHECKED_CAST")
    fun get(): T = value as T
}
