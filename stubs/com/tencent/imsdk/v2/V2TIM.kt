// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves: only the members
// the project calls. Messages are built in memory; nothing is sent over a network.
package com.tencent.imsdk.v2

import com.tencent.qcloud.tuicore.TUILogin
import java.io.Serializable

class V2TIMCustomElem(var data: ByteArray = ByteArray(0)) : Serializable

class V2TIMTextElem(var text: String = "") : Serializable

class V2TIMMessage : Serializable {
    var customElem: V2TIMCustomElem = V2TIMCustomElem()
    var textElem: V2TIMTextElem = V2TIMTextElem()
    var sender: String = TUILogin.getLoginUser() ?: ""
    var nickName: String = sender

    fun setSupportMessageExtension(support: Boolean) {}
}

class V2TIMMessageManager {
    /**
     * Tencent's createCustomMessage keeps description and extension in the custom element, while
     * this one drops both and sets only data.
     */
    fun createCustomMessage(data: ByteArray, description: String, extension: ByteArray?): V2TIMMessage =
        V2TIMMessage().apply { customElem = V2TIMCustomElem(data) }

    fun createTextMessage(text: String): V2TIMMessage = V2TIMMessage().apply { textElem = V2TIMTextElem(text) }
}

object V2TIMManager {
    private val messageManager = V2TIMMessageManager()

    @JvmStatic
    fun getMessageManager(): V2TIMMessageManager = messageManager
}
