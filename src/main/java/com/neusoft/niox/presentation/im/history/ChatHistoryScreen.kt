/*
 * Renders a chat history as a scrollable list of messages, drawing each one according to its
 * message type. ChatHistoryScreen reads the view model's state and turns audio taps into PlayAudio
 * events. ChatHistoryContent places the list inside a MultiStateWidget driven by state.multiState,
 * and MessageContent picks the renderer for each message.
 */
package com.neusoft.niox.presentation.im.history

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.neusoft.niox.model.resp.RoomChatDto
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.multistate.MultiStateWidget

@Composable
@Preview
fun ChatHistoryPreview() {
    NIOXTheme {
    }
}

@Composable
fun ChatHistoryScreen(viewModel: ChatHistoryVM) {
    // collectAsState recomposes on each new state, and the lambda keeps the content unaware of the
    // view model.
    ChatHistoryContent(
        state = viewModel.state.collectAsState().value,
        playAudio = { viewModel.onEvent(ChatHistoryEvent.PlayAudio(it)) }
    )
}

@Composable
fun ChatHistoryContent(
    state: ChatHistoryState,
    playAudio: (RoomChatDto) -> Unit = {},
) {
        Scaffold(topBar = {}, containerColor = MaterialTheme.colorScheme.background,) { values ->
            MultiStateWidget(
                modifier = Modifier.padding(values),
                state = state.multiState,
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(), content = {
                        items(state.history.size) {
                            MessageContent(dto = state.history[it], playAudio = playAudio)
                        }
                    }
                )
            }
        }
}

@Composable
private fun MessageContent(dto: RoomChatDto = RoomChatDto(), playAudio: (RoomChatDto) -> Unit = {}) {
    // A value matching no type falls to the last branch, which prints the raw name, or empty text
    // when it is null.
    when (dto.objectName) {
        HistoryMessageType.Text.type -> {
            TextContent(dto = dto)
        }

        HistoryMessageType.Audio.type -> {
            AudioContent(dto = dto) {
                playAudio.invoke(dto)
            }
        }

        HistoryMessageType.Image.type -> {
            ImageContent(dto = dto) {

            }
        }

        HistoryMessageType.Custom.type -> {
            CustomContent(dto = dto)
        }

        else -> Text(text = dto.objectName ?: "")
    }
}
