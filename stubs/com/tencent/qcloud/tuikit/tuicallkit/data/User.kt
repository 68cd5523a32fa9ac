// Stand-in for Tencent TUICallKit's shared call state (not served by any registry).
package com.tencent.qcloud.tuikit.tuicallkit.data

import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallengine.impl.base.LiveData

class User {
    val callStatus = LiveData(TUICallDefine.Status.None)
    val callRole = LiveData(TUICallDefine.Role.None)
}
