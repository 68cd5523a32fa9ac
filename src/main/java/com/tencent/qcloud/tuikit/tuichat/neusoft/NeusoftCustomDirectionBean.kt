/*
 * Turns an incoming custom IM message into a NeusoftCustomDirectionMessage. The custom element's
 * bytes are read as text and decoded with Gson, and the result is kept in neusoftMessage for the
 * holder to draw. The extra summary text is then set to the custom-message string or the
 * no-support string, depending on whether a message was obtained.
 */
package com.tencent.qcloud.tuikit.tuichat.neusoft

import android.text.TextUtils
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog

class NeusoftCustomDirectionBean : TUIMessageBean() {
    var neusoftMessage: NeusoftCustomDirectionMessage? = null
        private set

    override fun onProcessMessage(v2TIMMessage: V2TIMMessage) {
        val data = v2TIMMessage.customElem.data
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        val dataString = String(data)
        TUIChatLog.d("CustomNeusoftMessageBean", "data = $dataString")
        // Empty data skips decoding. Malformed JSON is caught and logged. Either way
        // neusoftMessage keeps its earlier value (null on a first call), so the no-support text is
        // chosen below.
        if (!TextUtils.isEmpty(dataString)) {
            try {
                val gson = Gson()
                neusoftMessage = gson.fromJson(dataString, NeusoftCustomDirectionMessage::class.java)
            } catch (e: Exception) {
                TUIChatLog.e("CustomNeusoftMessageBean", "exception e = $e")
            }
        }
        setExtra(if (neusoftMessage != null) TUIChatService.getAppContext().getString(R.string.custom_msg)
        else TUIChatService.getAppContext().getString(R.string.no_support_msg))
    }

    /**
     * The bean supplies an empty display string.
     */
    override fun onGetDisplayString(): String {
        return ""
    }
}
