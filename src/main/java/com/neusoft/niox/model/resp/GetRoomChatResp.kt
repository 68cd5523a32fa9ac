/*
 * Wraps a nullable list of room chat entries, which is empty by default.
 */
package com.neusoft.niox.model.resp

data class GetRoomChatResp(
    val roomChatDtoList: List<RoomChatDto>? = emptyList()
)
