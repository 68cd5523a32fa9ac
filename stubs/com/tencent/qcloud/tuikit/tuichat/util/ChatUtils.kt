// Stand-in for Tencent TUIChat's utilities (not served by any registry).
package com.tencent.qcloud.tuikit.tuichat.util

import android.util.Log
import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean

object TUIChatLog {
    @JvmStatic fun i(tag: String, msg: String) = Log.i(tag, msg)
    @JvmStatic fun d(tag: String, msg: String) = Log.d(tag, msg)
    @JvmStatic fun e(tag: String, msg: String) = Log.e(tag, msg)
}

object TUIChatUtils {
    @JvmStatic
    fun isTopicGroup(groupId: String?): Boolean = groupId?.contains("@TOPIC#") == true
}

object ChatMessageParser {
    /**
     * A message with a custom payload becomes the bean registered for its JSON businessID (a plain
     * bean marked not supported when none is); any other message is a text message.
     */
    @JvmStatic
    fun parseMessage(message: V2TIMMessage?): TUIMessageBean? {
        message ?: return null
        val data = message.customElem.data
        // Every message without custom data becomes a text message here, unlike TUIChat, which
        // picks the bean by the message's element type, such as image or sound.
        if (data.isEmpty()) {
            return TextMessageBean().apply {
                setCommonAttribute(message, "", TUIMessageBean.MSG_TYPE_TEXT)
                onProcessMessage(message)
            }
        }
        val businessID = try {
            JsonParser.parseString(String(data)).asJsonObject.get("businessID")?.asString
        } catch (e: Exception) {
            null
        }
        val type = TUIChatService.customMessageTypes[businessID]
        val bean = type?.beanClass?.getDeclaredConstructor()?.newInstance() ?: TUIMessageBean().apply {
            extra = TUIChatService.getAppContext().getString(R.string.no_support_msg)
        }
        bean.setCommonAttribute(message, "", TUIMessageBean.MSG_TYPE_CUSTOM)
        bean.onProcessMessage(message)
        return bean
    }
}
