// Stand-in for Tencent TUIChat's input bar (not served by any registry): a text field, a send
// button, and a "more" button that opens the panel of extra actions.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class InputView(context: Context) : LinearLayout(context) {
    var onSend: ((String) -> Unit)? = null
    val textInput = EditText(context)
    val moreButton = Button(context).apply { text = "+" }
    val sendButton = Button(context).apply { text = "发送" }
    val morePanel = LinearLayout(context).apply { visibility = View.GONE }

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            addView(textInput, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(moreButton)
            addView(sendButton)
        })
        addView(morePanel)
        moreButton.setOnClickListener {
            morePanel.visibility = if (morePanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        sendButton.setOnClickListener {
            val text = textInput.text.toString()
            if (text.isNotBlank()) {
                textInput.setText("")
                onSend?.invoke(text)
            }
        }
    }

    /** Adds an action to the "more" panel. */
    fun addMoreAction(title: String, onClick: () -> Unit) {
        morePanel.addView(Button(context).apply {
            text = title
            setOnClickListener {
                morePanel.visibility = View.GONE
                onClick()
            }
        })
    }

    /** Inserts a mention of a group member. */
    fun addInputText(name: String?, id: String?) {
        textInput.append("@${name?.ifEmpty { null } ?: id} ")
    }

    fun appendText(text: String?) {
        textInput.append(text ?: "")
    }
}
