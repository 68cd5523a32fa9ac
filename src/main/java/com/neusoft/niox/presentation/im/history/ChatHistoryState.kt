/*
 * Screen state held by ChatHistoryVM: the messages sorted by msgTime, plus the view state, which
 * starts at Loading.
 */
package com.neusoft.niox.presentation.im.history

import com.neusoft.niox.model.resp.RoomChatDto
import com.neusoft.niox.ui.widget.multistate.MultiState

data class ChatHistoryState(
    val history: List<RoomChatDto> = emptyList(),
    var multiState: MultiState = MultiState.Loading
)
