// Stand-in for Tencent TUICallEngine (not served by any registry): the call states and the
// observable value holder that the project's call view models read. No call is ever made.
package com.tencent.qcloud.tuikit.tuicallengine

class TUICallDefine {
    enum class Status { None, Waiting, Accept }
    enum class Role { None, Caller, Called }
    enum class MediaType { Unknown, Audio, Video }
}
