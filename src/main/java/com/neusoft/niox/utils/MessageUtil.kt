/*
 * Builds an IM custom message from a string payload and sends it through the given ChatView,
 * running the success lambda only after the send reports success.
 */
package com.neusoft.niox.utils

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser

object MessageUtil {

    /**
     * 发送自定义消息
     */
    fun sendCustomMessage(chatView: ChatView, data: String, success: () -> Unit = {}) {
        val messageManager = V2TIMManager.getMessageManager()
        // The payload goes over as the string's bytes in the platform default charset.
        val message = messageManager.createCustomMessage(data.toByteArray(), "", null)
        message.setSupportMessageExtension(true)
        // parseMessage returns a nullable bean, and that result is passed to sendMessage whether
        // or not it is null; the fallback display text is set only when the parser left extra
        // unset.
        var tuiMessage: TUIMessageBean? = ChatMessageParser.parseMessage(message)
        if (tuiMessage != null && tuiMessage.extra == null) {
            tuiMessage.extra = TUIChatService.getAppContext()
                .getString(R.string.custom_msg)
        }
        // Only onSuccess is overridden, so success runs only after a successful send and never on
        // failure.
        chatView.sendMessage(tuiMessage, true, object : IUIKitCallback<TUIMessageBean>() {
            override fun onSuccess(data: TUIMessageBean?) {
                success()
            }
        })
    }
}
