// Stand-in for Tencent TUIChat's message beans (not served by any registry).
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

class TextMessageBean : TUIMessageBean() {
    override fun onProcessMessage(message: V2TIMMessage) {
        extra = message.textElem.text
    }
}

/** A forwarded bundle of messages; this stand-in never creates one. */
class MergeMessageBean : TUIMessageBean()
