/*
 * Loads one room's chat history from Api, exposes it as a StateFlow and plays a message's audio
 * when asked. init stores the id, and each later reload requests getRoomChat with that same id. A
 * load sets the history sorted by msgTime and picks the empty or content view state, or the error
 * state on failure. Audio works as a toggle: a tap while anything plays only stops it; otherwise
 * the tapped message is marked playing until the player's callback clears it.
 */
package com.neusoft.niox.presentation.im.history

import dagger.hilt.android.lifecycle.HiltViewModel
import android.text.TextUtils
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.model.resp.RoomChatDto
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.utils.logE
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class ChatHistoryVM @Inject constructor(
    private val api: Api
) : BaseViewModel() {

    /**
     * Passed to getRoomChat on every load; only init changes it.
     */
    private var id = ""

    private val _state = MutableStateFlow(ChatHistoryState())
    val state: StateFlow<ChatHistoryState> = _state.asStateFlow()

    fun init(id: String) {
        this.id = id
        getData()
    }

    fun onEvent(event: ChatHistoryEvent) {
        when (event) {
            ChatHistoryEvent.Reload -> reload()
            is ChatHistoryEvent.PlayAudio -> playAudio(event.message)
        }
    }

    private fun reload() {
        // The old history stays in state until the new result replaces it.
        _state.update { it.copy(multiState = multiStateLoading) }
        getData()
    }

    private fun getData() {
        launch {
            // On error only the view state changes, so any earlier history is kept.
            when (val result = api.getRoomChat(id)) {
                is RequestResult.Error -> _state.update { it.copy(multiState = multiStateError) }

                is RequestResult.Success -> {
                    // A null list counts as no messages and leads to the empty view.
                    val list = result.data.roomChatDtoList
                        ?: emptyList()
                    val sortedList = list.sortedBy { it.msgTime }

                    _state.update {
                        it.copy(
                            history = sortedList,
                            multiState = if (sortedList.isEmpty()) multiStateEmpty else multiStateContent
                        )
                    }
                }
            }
        }
    }

    /**
     * 播放服务端音频
     * */
    private fun playAudio(message: RoomChatDto) {
        val audioUrl = message.contentData.audioUrl
        logE("ChatHistoryVM", "audioUrl:$audioUrl")
        // This stops any playback, even another message's, so the next tap is needed to start the
        // chosen one.
        if (AudioPlayer.getInstance().isPlaying) {
            // 正在播放时停止播放，并重置所有语音消息的播放状态
            AudioPlayer.getInstance().stopPlay()
            markPlaying(null)
            return
        }

        // A null or empty url means nothing can play yet, so a toast is shown and no message is
        // marked.
        if (TextUtils.isEmpty(message.contentData.audioUrl ?: "")) {
            ToastUtil.toastLongMessage("语音文件还未下载完成")
            return
        }

        // Marked before playback starts so the item shows as playing at once.
        markPlaying(message)

        // On completion, or when the file cannot be played, no message is marked playing.
        AudioPlayer.getInstance().startPlay(audioUrl) {
            markPlaying(null)
        }
    }

    /** Marks [message] as the one playing (none for null), in a new list so the screen updates. */
    private fun markPlaying(message: RoomChatDto?) {
        // Matches by data-class equality, including playingAudio, so every item equal to message
        // becomes true and all others false.
        _state.update { state ->
            state.copy(history = state.history.map { it.copy(playingAudio = message != null && it == message) })
        }
    }

}
