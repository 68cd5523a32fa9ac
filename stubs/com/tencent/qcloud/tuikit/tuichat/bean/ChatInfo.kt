// Stand-in for Tencent TUIChat's chat descriptions (not served by any registry).
package com.tencent.qcloud.tuikit.tuichat.bean

import java.io.Serializable

open class ChatInfo : Serializable {
    var id: String = ""
}

class GroupInfo : ChatInfo()
