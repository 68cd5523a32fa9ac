/*
 * Backs a consultation chat. init stores the ChatInfo, loads the consult detail and then counts
 * down to its overTime. checkLoginState logs in to IM only when needed. reportAfterMessageSent
 * uses the consultation id that init stored, so init must come first. ChatState's isEnd combines
 * the countdown flag with the server status.
 */
package com.neusoft.niox.presentation.im

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.di.txAppId
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.NioxApplication
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.presentation.toast
import com.neusoft.niox.utils.Constant
import com.neusoft.niox.utils.ext.formatDuration
import com.neusoft.niox.utils.ext.getTimestamp
import com.tencent.qcloud.tuicore.TUILogin
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import javax.inject.Inject

/**
 * The chat's doctor name and remaining time. ended turns true when the time is up.
 */
data class ChatState(
    val docName: String = "",
    val countdown: String = "",
    val status: Int = ConsultStatus.Consulting.type,
    val ended: Boolean = false,
    val chatInfo: ChatInfo = ChatInfo(),
) {
    /**
     * True when the countdown ran out or the status is one of the four end statuses. Consulting
     * and any unlisted code count as active.
     */
    fun isEnd(): Boolean = ended || status in endStatuses

    private companion object {
        val endStatuses = listOf(ConsultStatus.Complete, ConsultStatus.Closed, ConsultStatus.Refused, ConsultStatus.Cancelled)
            .map { it.type }
    }
}

@HiltViewModel
class ChatVM @Inject constructor(
    private val api: Api,
    private val dataStore: DataStore<Preferences>,
    @ApplicationContext private val context: Context,
) : BaseViewModel() {

    private val _state = MutableStateFlow(ChatState())
    val state: StateFlow<ChatState> = _state

    fun onEvent(event: ChatEvent) {
        when (event) {
            is ChatEvent.Init -> init(event.chatInfo)
            ChatEvent.CheckLoginState -> checkLoginState()
            is ChatEvent.CheckInitialMessage -> Unit
        }
    }

    private fun init(chatInfo: ChatInfo) {
        _state.update { it.copy(chatInfo = chatInfo) }
        launch {
            // The countdown runs inside this same coroutine once the detail arrives, so no
            // countdown starts when the request fails.
            when (val result = api.getConsultDetail(chatInfo.consultationId)) {
                is RequestResult.Error -> toast.value = result.msg
                is RequestResult.Success -> {
                    val detail = result.data
                    // A null name becomes empty and a null status becomes 0.
                    _state.update { it.copy(docName = detail.doctorName ?: "", status = detail.consultStatus ?: 0) }
                    // If overTime is already in the past, countdown skips its loop and marks the
                    // chat ended at once.
                    countdown((detail.overTime ?: "").getTimestamp(Constant.yMdHms_))
                }
            }
        }
    }

    /** Shows the time left until [endTime] once a second, then marks the chat ended. */
    private suspend fun countdown(endTime: Long) {
        while (true) {
            // The remaining time is recomputed from the clock on every pass, so late wake-ups
            // never add drift. Example: 90 000 ms left shows formatDuration(90000), and the next
            // pass shows about 89 000.
            val remaining = endTime - System.currentTimeMillis()
            if (remaining <= 0) break
            _state.update { it.copy(countdown = remaining.formatDuration()) }
            delay(1000)
        }
        // Reached only when time is up. It shows a zero duration and sets ended, which isEnd then
        // reports.
        _state.update { it.copy(countdown = 0L.formatDuration(), ended = true) }
    }

    private fun checkLoginState() {
        if (TUILogin.isUserLogined()) return
        launch {
            // The sdkAppId cached in DataStore under txAppId. A missing or non-numeric value
            // reaches loginIm as null.
            val sdkAppId = dataStore.data.first()[txAppId]?.toIntOrNull()
            (context.applicationContext as NioxApplication).loginIm(sdkAppId, globalStateValue.loginInfo)
        }
    }

    /** Tells the server that the patient sent a message, so the doctor is notified. */
    fun reportAfterMessageSent() {
        // The result is ignored, so a failed report shows nothing. Before init the consultation id
        // is the ChatInfo default.
        launch { api.updateDoctorOnlineConsultNoticeFlag(_state.value.chatInfo.consultationId) }
    }
}
