// Stand-in for Aliyun's push SDK (com.alibaba.sdk.android.push), which no registry serves and whose
// push server cannot be reached: registration always succeeds with a device id made once and kept
// for the process.
package com.alibaba.sdk.android.push

import android.content.Context
import java.util.UUID

interface CommonCallback {
    fun onSuccess(response: String?)
    fun onFailed(errorCode: String?, errorMessage: String?)
}

class CloudPushService {
    val deviceId: String = UUID.randomUUID().toString().replace("-", "")

    /**
     * Ignores the level, which Aliyun's service sets its logging by.
     */
    fun setLogLevel(level: Int) {}

    fun register(context: Context, callback: CommonCallback) {
        callback.onSuccess(deviceId)
    }
}
