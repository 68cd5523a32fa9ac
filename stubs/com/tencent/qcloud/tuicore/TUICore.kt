// Stand-in for Tencent TUICore (com.tencent.qcloud.tuicore), which no registry serves: only the
// members the project calls. TUILogin keeps the logged-in IM user in memory; no service or
// extension is registered, so TUICore starts nothing and offers no extension.
package com.tencent.qcloud.tuicore

import android.content.Context
import android.os.Bundle
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.tencent.qcloud.tuicore.interfaces.TUIExtensionInfo

object TUILogin {
    private var appContext: Context? = null
    private var sdkAppId = 0
    private var loginUser: String? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getAppContext(): Context = appContext ?: error("TUILogin.init was not called")

    /**
     * Tencent's login checks userSig with the IM server, while here any non-empty pair succeeds at
     * once and is only stored.
     */
    @JvmStatic
    fun login(context: Context, sdkAppId: Int, userId: String, userSig: String, callback: TUICallback?) {
        init(context)
        if (userId.isEmpty() || userSig.isEmpty()) {
            callback?.onError(-1, "userId or userSig is empty")
            return
        }
        this.sdkAppId = sdkAppId
        loginUser = userId
        callback?.onSuccess()
    }

    @JvmStatic
    fun logout(callback: TUICallback?) {
        loginUser = null
        sdkAppId = 0
        callback?.onSuccess()
    }

    @JvmStatic
    fun isUserLogined(): Boolean = loginUser != null

    @JvmStatic
    fun getLoginUser(): String? = loginUser

    @JvmStatic
    fun getSdkAppId(): Int = sdkAppId
}

object TUICore {
    @JvmStatic
    fun startActivity(activityName: String, param: Bundle?) {
    }

    @JvmStatic
    fun getExtensionList(extensionId: String, param: Map<String, Any>?): List<TUIExtensionInfo> = emptyList()
}
