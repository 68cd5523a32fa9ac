/*
 * Lays out rows of the chat history. DirectionMessageContainer places the bubble and avatar
 * according to the sender, and CenterMessageContainer centres system tips.
 */
package com.neusoft.niox.presentation.im.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.neusoft.niox.model.resp.RoomChatDto

/**
 * A history row with an avatar: others' messages start at the left, the patient's own at the
 * right with the avatar after the bubble.
 */
@Composable
fun DirectionMessageContainer(patient: RoomChatDto, content: @Composable () -> Unit) {
    // Based on isSelf, so the side a message appears on depends on the current login.
    val isSelf = patient.isSelf()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = if (isSelf) Arrangement.End else Arrangement.Start,
    ) {
        if (!isSelf) MessageAvatar(isSelf = false)
        // Both spacers are always present, which keeps 8 dp on each side of the bubble whichever
        // side the avatar is on.
        Spacer(Modifier.width(8.dp))
        // weight with fill false lets the bubble use at most the width left after the avatar and
        // spacers, so long content wraps instead of pushing the avatar off screen.
        Box(Modifier.weight(1f, fill = false)) { content() }
        Spacer(Modifier.width(8.dp))
        if (isSelf) MessageAvatar(isSelf = true)
    }
}

/** A centred row for system tips. */
@Composable
fun CenterMessageContainer(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { content() }
}
