// Stand-in for Tencent TIMCommon's OnItemClickListener (not served by any registry): the events the
// message list reports for a message row.
package com.tencent.qcloud.tuikit.timcommon.interfaces

import android.view.View
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

abstract class OnItemClickListener {
    open fun onMessageLongClick(view: View, messageInfo: TUIMessageBean) {}
    open fun onMessageClick(view: View, messageBean: TUIMessageBean) {}
    open fun onUserIconClick(view: View, messageInfo: TUIMessageBean?) {}
    open fun onUserIconLongClick(view: View, messageInfo: TUIMessageBean) {}
    open fun onReEditRevokeMessage(view: View, messageInfo: TUIMessageBean?) {}
    open fun onTextSelected(view: View, position: Int, messageInfo: TUIMessageBean) {}
    open fun onMessageReadStatusClick(view: View, messageBean: TUIMessageBean?) {}
}
