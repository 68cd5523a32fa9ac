/*
 * Holds the message screen's state in a private MutableStateFlow and exposes it as a SharedFlow
 * with no replay, so a collector only receives updates emitted after it subscribes. Each change of
 * the global state updates the login flag and fetches the message groups. Refresh and Reload
 * events set a refreshing or loading flag, then fetch. The fetch result chooses the refreshing and
 * multiState values. A delete removes the group from the cached list without fetching again, and
 * reports the outcome through a toast.
 */
package com.neusoft.niox.presentation.main.message

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.model.resp.MessageGroup
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.global.globalState
import com.neusoft.niox.presentation.toast
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update

/**
 * VM
 *
 */
@HiltViewModel
class MessageVM @Inject constructor(
    private val api: Api,
) : BaseViewModel() {

    /**
     * Single source of truth: every handler changes state through update on this flow, and
     * deleteGroup also reads its current list.
     */
    private val _state: MutableStateFlow<MessageState> = MutableStateFlow(MessageState())

    val state: SharedFlow<MessageState> = _state.shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        replay = 0
    )

    init {
        launch {
            // Reload the message groups whenever the global state changes
            globalState.collectLatest { global ->
                _state.update { it.copy(isLogin = global.loginInfo.isLoggedIn()) }
                // getMessageGroups starts its own coroutine, so a newer global emission cancelled
                // by collectLatest does not cancel a fetch already running.
                getMessageGroups()
            }
        }
    }

    fun onEvent(event: MessageEvent) {
        when (event) {
            MessageEvent.Refresh -> refresh()
            MessageEvent.Reload -> reload()
            is MessageEvent.Delete -> deleteGroup(event.group)
        }
    }

    /**
     * Pull-to-refresh keeps the current content visible. getMessageGroups clears refreshing on
     * both success and error.
     */
    private fun refresh() {
        _state.update {
            it.copy(
                refreshing = true
            )
        }
        getMessageGroups()
    }

    /**
     * Replaces the content with the loading view until the fetch result sets error, empty or
     * content.
     */
    private fun reload() {
        _state.update {
            it.copy(
                multiState = multiStateLoading
            )
        }
        getMessageGroups()
    }

    private fun getMessageGroups() {
        launch {
            when (val result = api.getPatientMsgTypeList()) {
                is RequestResult.Error -> {
                    _state.update {
                        it.copy(
                            refreshing = false,
                            multiState = multiStateError
                        )
                    }
                }
                is RequestResult.Success -> {
                    // A null list is treated like an empty one, so the screen shows the empty view
                    // instead of failing.
                    val groups = result.data.msgTypeDtoList ?: emptyList()
                    _state.update {
                        it.copy(
                            messageGroups = groups,
                            refreshing = false,
                            multiState = if (groups.isEmpty()) multiStateEmpty
                            else multiStateContent
                        )
                    }
                }
            }
        }
    }

    /**
     * 根据分类ID删除消息分组
     */
    private fun deleteGroup(group: MessageGroup) {
        launch {
            when (val result = api.deleteMsgGroup(group.categoryId ?: "")) {
                is RequestResult.Error -> {
                    toast.value = result.msg
                }
                is RequestResult.Success -> {
                    // Removes every cached group whose categoryId matches. For example, ids [a, b,
                    // a] with a deleted leave [b], and multiState becomes content.
                    val groups = _state.value.messageGroups.filter {
                        it.categoryId != group.categoryId
                    }
                    _state.update {
                        it.copy(
                            messageGroups = groups,
                            multiState = if (groups.isEmpty()) multiStateEmpty
                            else multiStateContent
                        )
                    }
                    toast.value = "删除成功"
                }
            }
        }
    }

}
