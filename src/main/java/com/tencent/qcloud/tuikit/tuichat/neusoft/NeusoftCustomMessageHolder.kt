/*
 * Renders a NeusoftCustomMessageBean in the chat list by clearing a FrameLayout and having
 * NeusoftCustomUIHelper draw one view for the parsed message. customType is checked first: a
 * positive value selects start (4000), rating (4030) or end (4004), and any other positive value
 * draws the unsupported view. Only when customType is missing or not positive does msgType choose
 * disease (1), prompt (2) or end (3). A missing message, or both types at zero or below, also ends
 * at the unsupported view.
 */
package com.tencent.qcloud.tuikit.tuichat.neusoft

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.TUIChatService

/**
 * 自定义消息显示Holder
 * 通过自定义消息类型绘制不同的内容
 */
class NeusoftCustomMessageHolder(itemView: View) :
    MessageBaseHolder<NeusoftCustomMessageBean>(itemView) {
    /**
     * The !! makes construction throw if the item view has no view with this id.
     */
    private val parent: FrameLayout = itemView.findViewById(R.id.frame_layout_custom)!!
    private val mContext: Context = TUIChatService.getAppContext()

    override fun getVariableLayout(): Int {
        return R.layout.neusoft_custom_message_empty_layout
    }

    override fun layoutViews(msg: NeusoftCustomMessageBean, position: Int) {
        super.layoutViews(msg, position)
        // Holders are recycled, so the previous message's views must be removed first or they
        // would stay stacked under the new ones.
        parent.removeAllViews()
        // A null message or type maps to 0; for example, a failed parse gives 0 for both types and
        // ends at the unsupported view.
        val customMessageType = when (msg?.neusoftMessage?.customType) {
            null -> 0
            else -> msg.neusoftMessage?.customType!!
        }
        val innerMessageType = when (msg?.neusoftMessage?.msgType) {
            null -> 0
            else -> msg.neusoftMessage?.msgType!!
        }

        //自定义消息
        if (customMessageType > 0) {
            when (customMessageType) {
                //服务开始
                4000 -> NeusoftCustomUIHelper.onDrawStart(
                    mContext,
                    parent,
                    msg?.neusoftMessage ?: NeusoftCustomMessage()
                )
                //服务评价
                4030 -> NeusoftCustomUIHelper.onDrawPrescriptionRate(
                    mContext,
                    parent,
                    msg?.neusoftMessage ?: NeusoftCustomMessage()
                )
                //服务结束
                4004 -> NeusoftCustomUIHelper.onDrawEnd(
                    mContext,
                    parent,
                    msg?.neusoftMessage ?: NeusoftCustomMessage()
                )
                //不支持的消息类型
                else -> NeusoftCustomUIHelper.onDrawNotSupport(mContext, parent, null)
            }
        } else {
            // Example: customType 0 with msgType 2 draws the prompt view, while customType 5000
            // never reaches this branch.
            if (innerMessageType > 0) {
                when (msg?.neusoftMessage?.msgType) {
                    //智能诊断
                    1 -> NeusoftCustomUIHelper.onDrawDisease(
                        mContext,
                        parent,
                        msg.neusoftMessage ?: NeusoftCustomMessage()
                    )

                    //就诊提示
                    2 -> NeusoftCustomUIHelper.onDrawPrompt(
                        mContext,
                        parent,
                        msg.neusoftMessage ?: NeusoftCustomMessage()
                    )

                    //服务结束
                    3 -> NeusoftCustomUIHelper.onDrawEnd(
                        mContext,
                        parent,
                        msg.neusoftMessage ?: NeusoftCustomMessage()
                    )

                    else -> NeusoftCustomUIHelper.onDrawNotSupport(mContext, parent, null)
                }
            } else {
                NeusoftCustomUIHelper.onDrawNotSupport(mContext, parent, null)
            }
        }
    }
}
