// Stand-in for Tencent TIMCommon's TitleBarLayout (not served by any registry): a bar with a title
// and a right-hand icon button.
package com.tencent.qcloud.tuikit.timcommon.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class TitleBarLayout(context: Context) : LinearLayout(context) {
    val titleText = TextView(context)
    private val rightIcon = ImageView(context)

    init {
        addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightIcon)
    }

    fun setRightIcon(resId: Int) {
        rightIcon.setImageResource(resId)
    }

    fun setOnRightClickListener(listener: View.OnClickListener) {
        rightIcon.setOnClickListener(listener)
    }
}
