/*
 * Gives a group call view the local user's call status, role, media type and the self user, by
 * pointing its fields at the LiveData holders kept in the shared TUICallState.
 */
package com.tencent.qcloud.tuikit.tuicallkit.viewmodel.root

import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallengine.impl.base.LiveData
import com.tencent.qcloud.tuikit.tuicallkit.data.User
import com.tencent.qcloud.tuikit.tuicallkit.state.TUICallState

class GroupCallViewModel {

    var callStatus: LiveData<TUICallDefine.Status> = LiveData()
    var callRole: LiveData<TUICallDefine.Role> = LiveData()
    var mediaType: LiveData<TUICallDefine.MediaType> = LiveData()
    var selfUser: LiveData<User> = LiveData()

    /**
     * Status and role come from the User held at construction, so if selfUser later holds another
     * User, these two fields keep observing the old one.
     */
    init {
        callStatus = TUICallState.instance.selfUser.get().callStatus
        callRole = TUICallState.instance.selfUser.get().callRole
        mediaType = TUICallState.instance.mediaType
        selfUser = TUICallState.instance.selfUser
    }
}
