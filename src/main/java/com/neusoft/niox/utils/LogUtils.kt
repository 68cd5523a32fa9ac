/*
 * Logs errors through Android's Log, behind a global switch that starts on.
 */
package com.neusoft.niox.utils

import android.util.Log

object LogUtils {
    var enabled = true
        private set

    fun setEnable(enable: Boolean) {
        enabled = enable
    }
}

fun logE(tag: String, msg: String) {
    if (LogUtils.enabled) Log.e(tag, msg)
}
