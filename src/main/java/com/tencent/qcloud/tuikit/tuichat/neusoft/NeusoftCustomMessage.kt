/*
 * Extends NeusoftBaseCustomMessage with a business tag defaulting to "custom_neusoft".
 */
package com.tencent.qcloud.tuikit.tuichat.neusoft

data class NeusoftCustomMessage(
    var businessID: String = "custom_neusoft"
) : NeusoftBaseCustomMessage()
