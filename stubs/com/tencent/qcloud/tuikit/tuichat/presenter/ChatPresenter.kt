// Stand-in for Tencent TUIChat's presenters (not served by any registry): each group's
// conversation is kept in memory for as long as the process runs.
package com.tencent.qcloud.tuikit.tuichat.presenter

import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo

open class ChatPresenter {
    protected var chatInfo: ChatInfo? = null

    val messages: MutableList<TUIMessageBean>
        get() = conversation(chatInfo?.id ?: "")

    /**
     * Only stores the message in this process's list, unlike TUIChat's presenter, which sends it
     * through the IM SDK.
     */
    fun sendMessage(message: TUIMessageBean) {
        message.groupId = chatInfo?.id ?: ""
        message.v2TIMMessage?.sender = TUILogin.getLoginUser() ?: ""
        messages.add(message)
    }

    companion object {
        private val conversations = HashMap<String, MutableList<TUIMessageBean>>()

        @JvmStatic
        fun conversation(groupId: String): MutableList<TUIMessageBean> = conversations.getOrPut(groupId) { mutableListOf() }
    }
}

class GroupChatPresenter : ChatPresenter() {
    fun initListener() {
    }

    fun setGroupInfo(groupInfo: GroupInfo?) {
        chatInfo = groupInfo
    }
}
