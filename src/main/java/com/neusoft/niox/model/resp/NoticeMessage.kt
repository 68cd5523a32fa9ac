/*
 * Holds one notice message; each field is nullable and defaults to an empty string or zero.
 */
package com.neusoft.niox.model.resp

data class NoticeMessage(
    val bizId: String? = "",
    val browseTime: String? = "",
    val content: String? = "",
    val groupId: Int? = 0,
    val groupName: String? = "",
    val messageId: String? = "",
    val remarks: String? = "",
    val title: String? = "",
    val useType: Int? = 0
)
