/*
 * Turns the custom element of an IM message into a NeusoftCustomMessage by reading its bytes as
 * UTF-8 JSON with Gson. It then sets the bean's extra text to the custom-message string when
 * parsing produced an object, or to the unsupported-message string otherwise. The holder later
 * reads the parsed neusoftMessage to choose what to draw.
 */
package com.tencent.qcloud.tuikit.tuichat.neusoft

import android.text.TextUtils
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog
import kotlin.text.Charsets

class NeusoftCustomMessageBean : TUIMessageBean() {
    var neusoftMessage: NeusoftCustomMessage? = null
        private set

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        val data = v2TIMMessage.customElem.data
        val content = data.toString(Charsets.UTF_8)
        TUIChatLog.d("CustomNeusoftMessageBean", "data = $content")
        if (!TextUtils.isEmpty(content)) {
            try {
                val gson = Gson()
                // A parse failure is only logged and leaves neusoftMessage unchanged, so a fresh
                // bean falls through to the unsupported text below.
                neusoftMessage = gson.fromJson(content, NeusoftCustomMessage::class.java)
            } catch (e: Exception) {
                TUIChatLog.e("CustomNeusoftMessageBean", "exception e = $e")
            }
        }
        extra = if (neusoftMessage != null) TUIChatService.getAppContext()
            .getString(R.string.custom_msg) else TUIChatService.getAppContext()
            .getString(R.string.no_support_msg)
    }

    override fun onGetDisplayString(): String {
        return ""
    }
}
