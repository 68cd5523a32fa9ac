// Stand-in for Tencent TUIChat's message list (not served by any registry): shows the presenter's
// conversation, each custom message through the holder registered for its bean, any other message
// as its text.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnItemClickListener
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter

class MessageRecyclerView(context: Context) : RecyclerView(context) {
    var presenter: ChatPresenter? = null
        set(value) {
            field = value
            refresh()
        }
    private var onItemClickListener: OnItemClickListener? = null
    private var selectedPosition = -1
    private val holderTypes = TUIChatService.customMessageTypes.values.toList()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = presenter?.messages?.size ?: 0

            override fun getItemViewType(position: Int): Int =
                holderTypes.indexOfFirst { it.beanClass.isInstance(message(position)) }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                if (viewType < 0) object : ViewHolder(TextView(parent.context)) {}
                else holderTypes[viewType].holderClass.getConstructor(View::class.java)
                    .newInstance(MessageBaseHolder.createItemView(parent))

            @Suppress("UNCHECKED_CAST")
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val message = message(position)
                if (holder is MessageBaseHolder<*>) (holder as MessageBaseHolder<TUIMessageBean>).layoutViews(message, position)
                else (holder.itemView as TextView).text = message.extra?.toString()
                // Only long presses reach the listener here, while TUIChat's list also reports
                // message and avatar clicks.
                holder.itemView.setOnLongClickListener {
                    onItemClickListener?.onMessageLongClick(it, message)
                    true
                }
            }
        }
    }

    private fun message(position: Int): TUIMessageBean = presenter!!.messages[position]

    fun refresh() {
        adapter?.notifyDataSetChanged()
        scrollToPosition((adapter?.itemCount ?: 1) - 1)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /** The row's pop-up menu (copy, delete, ...) has no entries in this stand-in. */
    fun showItemPopMenu(message: TUIMessageBean, view: View) {
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}
