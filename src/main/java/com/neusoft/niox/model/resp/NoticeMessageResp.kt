/*
 * Wraps a nullable list of NoticeMessage items, defaulting to an empty list.
 */
package com.neusoft.niox.model.resp

data class NoticeMessageResp(
    val messages: List<NoticeMessage>? = listOf()
)
