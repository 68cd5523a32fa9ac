// Stand-in for Aliyun's push SDK entry point (not served by any registry).
package com.alibaba.sdk.android.push.noonesdk

import android.content.Context
import com.alibaba.sdk.android.push.CloudPushService

object PushServiceFactory {
    private val service = CloudPushService()

    /**
     * Does nothing here, where Aliyun's init sets up the push SDK.
     */
    @JvmStatic
    fun init(context: Context) {
    }

    @JvmStatic
    fun getCloudPushService(): CloudPushService = service
}
