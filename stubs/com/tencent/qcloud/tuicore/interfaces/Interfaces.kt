// Stand-in for Tencent TUICore's callback and extension types (not served by any registry).
package com.tencent.qcloud.tuicore.interfaces

abstract class TUICallback {
    abstract fun onSuccess()
    abstract fun onError(errorCode: Int, errorMessage: String?)
}

interface TUIExtensionEventListener {
    fun onClicked(param: Map<String, Any>)
}

class TUIExtensionInfo(val icon: Any?, val extensionListener: TUIExtensionEventListener?)
