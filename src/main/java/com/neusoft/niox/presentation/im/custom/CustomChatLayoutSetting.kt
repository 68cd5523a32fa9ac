/*
 * Customizes the chat layout by adding one labelled action to the input area's extra panel.
 * Tapping it runs the callback given at construction, so the caller decides what happens.
 */
package com.neusoft.niox.presentation.im.custom

import android.content.Context
import com.tencent.qcloud.tuikit.tuichat.classicui.setting.ChatLayoutSetting
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView

/**
 * Adds the "用药申请" (medication application) action to the chat's "more" panel.
 */
class CustomChatLayoutSetting(context: Context, private val onMedicalReplyClick: () -> Unit) : ChatLayoutSetting(context) {
    override fun customizeChatLayout(chatView: ChatView) {
        chatView.inputLayout.addMoreAction("用药申请") { onMedicalReplyClick() }
    }
}
