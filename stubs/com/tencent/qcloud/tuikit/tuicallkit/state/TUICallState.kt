// Stand-in for Tencent TUICallKit's TUICallState (not served by any registry): one shared state of
// the current call.
package com.tencent.qcloud.tuikit.tuicallkit.state

import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallengine.impl.base.LiveData
import com.tencent.qcloud.tuikit.tuicallkit.data.User

class TUICallState private constructor() {
    val selfUser = LiveData(User())
    val mediaType = LiveData(TUICallDefine.MediaType.Unknown)
    val isShowFullScreen = LiveData(false)

    companion object {
        val instance = TUICallState()
    }
}
