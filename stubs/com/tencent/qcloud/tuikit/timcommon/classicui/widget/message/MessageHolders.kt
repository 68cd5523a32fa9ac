// Stand-in for Tencent TIMCommon's message row holders (not served by any registry). A row is a
// vertical LinearLayout: the sender's name, then a content frame into which the holder's
// getVariableLayout() is inflated while the holder is constructed.
package com.tencent.qcloud.tuikit.timcommon.classicui.widget.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

abstract class MessageBaseHolder<T : TUIMessageBean>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    protected val usernameText: TextView = (itemView as ViewGroup).getChildAt(0) as TextView
    protected val msgContentFrame: FrameLayout = (itemView as ViewGroup).getChildAt(1) as FrameLayout

    init {
        LayoutInflater.from(itemView.context).inflate(getVariableLayout(), msgContentFrame, true)
    }

    abstract fun getVariableLayout(): Int

    open fun layoutViews(msg: T, position: Int) {
        usernameText.text = msg.v2TIMMessage?.nickName ?: msg.sender
    }

    companion object {
        /** The row view every holder is built on. */
        fun createItemView(parent: ViewGroup): View = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(parent.context))
            addView(FrameLayout(parent.context))
        }
    }
}

abstract class MessageContentHolder<T : TUIMessageBean>(itemView: View) : MessageBaseHolder<T>(itemView) {
    abstract fun layoutVariableViews(msg: T?, position: Int)

    override fun layoutViews(msg: T, position: Int) {
        super.layoutViews(msg, position)
        layoutVariableViews(msg, position)
    }

    fun setMessageBubbleZeroPadding() {
        msgContentFrame.setPadding(0, 0, 0, 0)
    }

    fun setMessageBubbleBackground(@DrawableRes resId: Int) {
        msgContentFrame.setBackgroundResource(resId)
    }
}
