/*
 * Gives a one-to-one call view the local user's call status and role, the media type and the
 * full-screen flag, by pointing its fields at the LiveData holders in the shared TUICallState.
 */
package com.tencent.qcloud.tuikit.tuicallkit.viewmodel.root

import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallengine.impl.base.LiveData
import com.tencent.qcloud.tuikit.tuicallkit.state.TUICallState

class SingleCallViewModel {

    var callStatus: LiveData<TUICallDefine.Status> = LiveData()
    var callRole: LiveData<TUICallDefine.Role> = LiveData()
    var mediaType: LiveData<TUICallDefine.MediaType> = LiveData()
    var isShowFullScreen: LiveData<Boolean> =LiveData()

    /**
     * The default LiveData objects are dropped here, and status and role stay bound to the User
     * present when this runs.
     */
    init {
        callStatus = TUICallState.instance.selfUser.get().callStatus
        callRole = TUICallState.instance.selfUser.get().callRole
        mediaType = TUICallState.instance.mediaType
        isShowFullScreen = TUICallState.instance.isShowFullScreen
    }
}
