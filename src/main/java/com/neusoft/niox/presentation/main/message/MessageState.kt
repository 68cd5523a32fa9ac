/*
 * Holds the message state: loaded groups, a refreshing flag, a MultiState starting at Loading, and
 * login status.
 */
package com.neusoft.niox.presentation.main.message

import com.neusoft.niox.model.resp.MessageGroup
import com.neusoft.niox.ui.widget.multistate.MultiState

data class MessageState(
    var messageGroups: List<MessageGroup> = emptyList(),
    var refreshing: Boolean = false,
    var multiState: MultiState = MultiState.Loading,
    var isLogin: Boolean = false,
)
