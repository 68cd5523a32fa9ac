// Stand-in for Tencent TUICallEngine (not served by any registry): the call states that the
// project's call view models read. No call is ever made.
package com.tencent.qcloud.tuikit.tuicallengine

/**
 * Each enum has one constant here, while Tencent's have more.
 */
class TUICallDefine {
    enum class Status { None }
    enum class Role { None }
    enum class MediaType { Unknown }
}
