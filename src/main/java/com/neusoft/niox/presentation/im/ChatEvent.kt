/*
 * A closed set of chat events: Init carries a ChatInfo, CheckInitialMessage carries a ChatView,
 * and CheckLoginState carries no data.
 */
package com.neusoft.niox.presentation.im

import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView

sealed class ChatEvent {
    data class Init(val chatInfo: ChatInfo) : ChatEvent()

    data class CheckInitialMessage(val chatView: ChatView) : ChatEvent()

    data object CheckLoginState : ChatEvent()
}
