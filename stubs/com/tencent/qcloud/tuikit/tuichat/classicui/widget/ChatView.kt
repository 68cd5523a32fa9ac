// Stand-in for Tencent TUIChat's ChatView (not served by any registry), with the members of the
// hospital's modified module: a title bar, the conversation's message list and the input bar.
// Sending appends the message to the presenter's in-memory conversation, answers the callback and
// tells the sent-listener.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget

import android.content.Context
import android.widget.LinearLayout
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.classicui.setting.ChatLayoutSetting
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageRecyclerView
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser

class ChatView(context: Context) : LinearLayout(context) {
    val titleBar = TitleBarLayout(context)
    val messageLayout = MessageRecyclerView(context)
    val inputLayout = InputView(context)
    private var presenter: ChatPresenter? = null
    private var chatInfo: ChatInfo? = null
    private var onMessageSent: ((TUIMessageBean?) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(titleBar)
        addView(messageLayout, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(inputLayout)
        inputLayout.onSend = { text ->
            sendMessage(ChatMessageParser.parseMessage(V2TIMManager.getMessageManager().createTextMessage(text)), false, null)
        }
    }

    fun setPresenter(presenter: ChatPresenter?) {
        this.presenter = presenter
        messageLayout.presenter = presenter
    }

    fun setChatInfo(chatInfo: ChatInfo?) {
        this.chatInfo = chatInfo
        // Shows the chat's id as the title, where TUIChat shows the chat's name.
        titleBar.titleText.text = chatInfo?.id
    }

    fun setChatLayoutSetting(setting: ChatLayoutSetting) {
        setting.customizeChatLayout(this)
    }

    fun setOnMessageSentSuccessListener(listener: (TUIMessageBean?) -> Unit) {
        onMessageSent = listener
    }

    fun sendMessage(message: TUIMessageBean?, retry: Boolean, callback: IUIKitCallback<TUIMessageBean>?) {
        val presenter = presenter
        if (message == null || presenter == null) {
            callback?.onError("TUIChat", -1, "no message or no chat")
            return
        }
        presenter.sendMessage(message)
        messageLayout.refresh()
        callback?.onSuccess(message)
        onMessageSent?.invoke(message)
    }
}
