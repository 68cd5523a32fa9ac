/*
 * Backs the login screen: it loads agreement notices when created, folds the user's input events
 * into one LoginState, and calls Api to send SMS codes and to log in. Each input event from
 * onEvent updates _state and then recomputes loginEnabled, while GetSmsCode and Login go to the
 * network and report back through the toast and loading values inherited from BaseViewModel. A
 * successful login writes the response as JSON to DataStore, then updates global state and sets
 * popup on the main thread. Both flows reach the UI through shareIn on viewModelScope.
 */
package com.neusoft.niox.presentation.account.login

import com.neusoft.niox.di.userInfoKey
import com.neusoft.niox.net.toJson
import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.base.hide
import com.neusoft.niox.model.resp.NoticeMessage
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.toast
import com.neusoft.niox.presentation.account.SmsCodeType
import com.neusoft.niox.presentation.global.updateGlobalState
import com.neusoft.niox.presentation.web.WebViewHelper
import com.neusoft.niox.utils.ext.validateOnlyNumber
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class LoginVM @Inject constructor(
    private val api: Api, private val dataStore: DataStore<Preferences>
) : BaseViewModel() {

    @ApplicationContext
    @Inject
    lateinit var context: Context

    /**
     * Starts empty and stays empty if the notice request fails.
     */
    private val _agreements: MutableStateFlow<List<NoticeMessage>> = MutableStateFlow(emptyList())
    val agreements: SharedFlow<List<NoticeMessage>> =
        _agreements.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 0)

    /**
     * Single source of truth for the screen; every event changes it through update, which replaces
     * the whole copy.
     */
    private val _state = MutableStateFlow(LoginState())
    val state = _state.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 0)

    init {
        getNoticeMessages()
    }

    /**
     * Runs once from init; errors are ignored, and null messages become an empty list.
     */
    private fun getNoticeMessages() {
        viewModelScope.launch {
            when (val result = api.getNoticeMessages(0, "100002")) {
                is RequestResult.Error -> {}
                is RequestResult.Success -> {
                    _agreements.value = result.data.messages ?: emptyList()
                }
            }
        }
    }

    fun onEvent(event: LoginEvent) {
        when (event) {
            is LoginEvent.OnPhoneChanged -> {
                // State changes only inside the callback, so input that validateOnlyNumber does
                // not pass on leaves phone unchanged and the button state untouched.
                event.phone.validateOnlyNumber(11) { phone ->
                    _state.update { it.copy(phone = phone) }
                    checkLoginAvailable()
                }
            }

            is LoginEvent.OnPasswordChanged -> {
                // Password is stored as typed, with no filtering or length cap.
                _state.update { it.copy(password = event.password) }
                checkLoginAvailable()
            }

            is LoginEvent.OnCodeChanged -> {
                event.code.validateOnlyNumber(6) { code ->
                    _state.update { it.copy(code = code) }
                    checkLoginAvailable()
                }
            }

            is LoginEvent.OnAgreeChanged -> {
                _state.update { it.copy(agree = event.agree) }
                checkLoginAvailable()
            }

            is LoginEvent.OnLoginTypeChanged -> {
                _state.update { it.copy(loginType = event.loginType) }
                checkLoginAvailable()
            }

            LoginEvent.Login -> login()
            is LoginEvent.GetSmsCode -> getSmsCode(event.type)
        }
    }

    /**
     * Which field counts depends on loginType: with SmsCode, phone "13800000000" and code "12345"
     * gives false until a sixth digit arrives, and the password is ignored; otherwise any
     * non-empty password works and the code is ignored. Agree must be true in both cases.
     */
    private fun checkLoginAvailable() {
        val phone = _state.value.phone
        val password = _state.value.password
        val code = _state.value.code
        val loginType = _state.value.loginType
        val agree = _state.value.agree
        val enable = if (loginType == LoginType.SmsCode) {
            phone.length == 11 && code.length == 6 && agree
        } else {
            phone.length == 11 && password.isNotEmpty() && agree
        }
        // Writes only on a real change, so unrelated edits do not emit a new loginEnabled.
        if (_state.value.loginEnabled != enable) {
            _state.update { it.copy(loginEnabled = enable) }
        }
    }

    private fun checkGetCodeAvailable() {
        val phone = _state.value.phone
        val enable = phone.length == 11

        if (_state.value.getCodeEnabled != enable) {
            _state.update { it.copy(getCodeEnabled = enable) }
        }
    }

    private fun getSmsCode(type: Int) {
        val phone = _state.value.phone
        // Only the length is checked here, so 11 characters of any kind pass.
        if (phone.length != 11) {
            toast.value = "请输入正确的手机号"
            return
        }
        viewModelScope.launch {
            // The purpose is always SmsCodeType.Login, while type comes from the event; the
            // countdown starts only after the server reports success.
            when (val result = api.getSmsCode(phone, SmsCodeType.Login.type, type)) {
                is RequestResult.Error -> toast.value = result.msg
                is RequestResult.Success -> {
                    toast.value = "验证码发送成功"
                    countdown()
                }
            }
        }
    }

    private fun login() {
        // Snapshot taken before launching, so edits made while the request runs do not change what
        // is sent.
        val data = _state.value

        loading.value = "登录中…"
        launch {
            when (val result = api.login(data.phone, data.password, data.code, data.loginType)) {
                is RequestResult.Error -> {
                    // Loading is hidden in both branches before the toast shows.
                    loading.hide()
                    toast.value = result.msg
                }

                is RequestResult.Success -> {
                    loading.hide()
                    toast.value = "登录成功"
                    // edit suspends until the write completes, so the main-thread block below
                    // starts only after the user info is stored.
                    dataStore.edit {
                        it[userInfoKey] = result.data.toJson()
                    }
                    // Runs on the main thread after the tokens are stored, so screens reacting to
                    // navigation or popup can read them; popup is set last.
                    withContext(Dispatchers.Main) {
                        updateGlobalState { it.copy(loginInfo = result.data) }
                        WebViewHelper.onLogin()
                        _state.update { it.copy(popup = true) }
                    }
                }
            }
        }
    }

    /**
     * Runs next only when phone has exactly 11 characters; the empty check is already covered by
     * the length test.
     */
    fun checkPhone(next: () -> Unit) {
        val phone = _state.value.phone
        if (phone.isEmpty() || phone.length != 11) {
            toast.value = "请输入正确的手机号"
        } else next()
    }

    private fun countdown() {
        // Disabled first, so the button is off during the whole countdown.
        _state.update { it.copy(getCodeEnabled = false) }
        val seconds = 60
        launch {
            // Tick once per second until the code can be requested again
            for (remaining in seconds downTo 1) {
                // Shows 60, 59, down to 1, one second each, so the button comes back about 60
                // seconds after a successful send.
                _state.update { it.copy(countdownSeconds = remaining) }
                delay(1000)
            }
            _state.update { it.copy(countdownSeconds = 0, getCodeEnabled = true) }
        }
    }
}
