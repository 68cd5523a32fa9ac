/*
 * Actions handled by ChatHistoryVM.onEvent: play one message's audio, or reload the history.
 */
package com.neusoft.niox.presentation.im.history

import com.neusoft.niox.model.resp.RoomChatDto

sealed class ChatHistoryEvent {

    data class PlayAudio(val message: RoomChatDto) : ChatHistoryEvent()

    data object Reload : ChatHistoryEvent()
}
