/*
 * Closed set of three message events: reload, refresh, or delete one given MessageGroup.
 */
package com.neusoft.niox.presentation.main.message

import com.neusoft.niox.model.resp.MessageGroup

sealed class MessageEvent {
    data object Reload : MessageEvent()

    data object Refresh : MessageEvent()

    data class Delete(val group: MessageGroup) : MessageEvent()
}
