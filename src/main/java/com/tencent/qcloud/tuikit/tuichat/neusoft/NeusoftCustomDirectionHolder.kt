/*
 * Draws a received custom message inside a chat row. Each call empties the frame_layout_custom
 * container, strips the bubble padding and sets the custom bubble background. It then lets
 * NeusoftCustomUIHelper draw a card chosen by the parsed message's customType. Clearing first
 * means that calling it again on the same holder replaces the card rather than stacking another. A
 * bean whose JSON did not decode reaches the unsupported view.
 */
package com.tencent.qcloud.tuikit.tuichat.neusoft

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService

class NeusoftCustomDirectionHolder(itemView: View) : MessageContentHolder<NeusoftCustomDirectionBean>(itemView) {
    private val parent: FrameLayout = itemView.findViewById(R.id.frame_layout_custom)!!
    private val mContext: Context = TUIChatService.getAppContext()

    override fun getVariableLayout(): Int {
        return R.layout.neusoft_custom_message_direction_empty_layout
    }
    override fun layoutVariableViews(msg: NeusoftCustomDirectionBean?, position: Int) {
        Log.e("NeusoftCustomDirectionHolder","${msg}")
        if (msg == null) { return; }
        parent.removeAllViews()
        setMessageBubbleZeroPadding()
        setMessageBubbleBackground(R.drawable.neusoft_bubble_bg)    // 设置气泡背景
        // A null neusoftMessage gives 0 here, which matches no case below and so leads to the
        // unsupported view.
        val customType = if (msg.neusoftMessage != null) (msg.neusoftMessage?.customType) else 0
        val msgType = if(msg.neusoftMessage != null) (msg.neusoftMessage?.msgType) else 0
        // For example, 4028 draws the prescription card and also passes the bean's groupId. The
        // `?:` fallbacks only satisfy the parameter types, since a non-null customType means the
        // message was present.
        when (customType) {
            4026 -> NeusoftCustomUIHelper
                .onDrawPrescriptionDoneCard(mContext, parent, msg.neusoftMessage?: NeusoftCustomDirectionMessage()) // 处方完成卡片
            4028 -> NeusoftCustomUIHelper
                .onDrawPrescriptionCard(mContext, parent, msg.groupId, msg.neusoftMessage?: NeusoftCustomDirectionMessage()) // 处方单信息
            4032 -> {
                // Only the 4032 branch replaces the sender name shown above the bubble.
                usernameText.setText("咨询小助手")
                NeusoftCustomUIHelper.onDrawPrescriptionQuestion(mContext, parent, msg.neusoftMessage?: NeusoftCustomDirectionMessage()) // 问诊提问
            }
            else -> {
                // No message is passed, so the helper gets null for any unmatched type.
                NeusoftCustomUIHelper.onDrawNotSupport(mContext, parent, null)
            }
        }


    }
}
