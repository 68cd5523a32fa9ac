/*
 * Shows or hides a chat InputView; hiding uses GONE, so the view gives up its layout space.
 */
package com.tencent.qcloud.tuikit.tuichat.neusoft

import android.view.View
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.input.InputView

fun InputView.setShow(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}
