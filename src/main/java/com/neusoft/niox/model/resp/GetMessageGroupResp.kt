/*
 * Holds message groups and an unread count, which default to an empty list and zero.
 */
package com.neusoft.niox.model.resp

data class GetMessageGroupResp(
    val msgTypeDtoList: List<MessageGroup>? = emptyList(),
    val unReadCount: Int? = 0
)
