// Stand-in for Tencent TUIChat's ChatLayoutSetting (not served by any registry): a hook that may
// change a chat's layout once it is built.
package com.tencent.qcloud.tuikit.tuichat.classicui.setting

import android.content.Context
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView

open class ChatLayoutSetting(protected val context: Context) {
    open fun customizeChatLayout(chatView: ChatView) {
    }
}
