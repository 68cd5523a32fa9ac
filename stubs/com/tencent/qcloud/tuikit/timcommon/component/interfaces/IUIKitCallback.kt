// Stand-in for Tencent TIMCommon's IUIKitCallback (not served by any registry).
package com.tencent.qcloud.tuikit.timcommon.component.interfaces

abstract class IUIKitCallback<T> {
    open fun onSuccess(data: T?) {}
    open fun onError(module: String?, errCode: Int, errMsg: String?) {}
}
