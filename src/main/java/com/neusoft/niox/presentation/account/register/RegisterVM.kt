/*
 * Drives the registration screen: the UI sends RegisterEvent values to onEvent, which edits an
 * immutable RegisterState held in _state and re-derives the register button flag after each field
 * edit. SMS code and registration requests run in viewModelScope against Api. They report outcomes
 * through the base class's toast and loading values and write dialog, countdown and popup fields
 * back into the same state. A successful code request starts a 60-second countdown that turns the
 * get-code flag off until it ends.
 */
package com.neusoft.niox.presentation.account.register

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.base.hide
import com.neusoft.niox.model.resp.NoticeMessage
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.toast
import com.neusoft.niox.presentation.account.SmsCodeType
import com.neusoft.niox.utils.ext.validateOnlyNumber
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class RegisterVM @Inject constructor(private val api: Api) : BaseViewModel() {
    private val _state = MutableStateFlow(RegisterState())
    /**
     * With replay 1, a collector that subscribes while another already collects still gets the
     * current state. The upstream stops as soon as the last collector leaves.
     */
    val state: SharedFlow<RegisterState> = _state
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(0), 1)

    /**
     * Agreement notices parsed by init; this stays an empty list until init runs.
     */
    var agreements = emptyList<NoticeMessage>()

    fun init(agreementsString: String) {
        // An empty argument becomes "[]" so Gson yields an empty list rather than null, and the
        // TypeToken keeps the NoticeMessage element type for the generic List.
        this.agreements = Gson().fromJson<List<NoticeMessage>>(
            agreementsString.ifEmpty { "[]" },
            object : TypeToken<List<NoticeMessage>>() {}.type
        )
    }

    fun onEvent(event: RegisterEvent) {
        when (event) {
            RegisterEvent.Register -> register()
            is RegisterEvent.GetSmsCode -> getSmsCode(event.type)
            is RegisterEvent.ShowDialog -> _state.update { it.copy(dialog = event.dialog) }
            is RegisterEvent.OnCodeChanged -> {
                // The state write and the recheck happen only inside the callback that
                // validateOnlyNumber invokes, here given a limit of 6 that matches the code length
                // checkRegisterAvailable requires.
                event.code.validateOnlyNumber(6) { code ->
                    _state.update { it.copy(code = code) }
                    checkRegisterAvailable()
                }
            }

            is RegisterEvent.OnPhoneChanged -> {
                event.phone.validateOnlyNumber(11) { phone ->
                    _state.update { it.copy(phone = phone) }
                    checkRegisterAvailable()
                }
            }

            is RegisterEvent.OnPasswordChanged -> {
                _state.update { it.copy(password = event.password) }
                checkRegisterAvailable()
            }

            is RegisterEvent.OnConfirmPasswordChanged -> {
                _state.update { it.copy(confirmPassword = event.confirmPassword) }
                checkRegisterAvailable()
            }

            is RegisterEvent.OnAgreeChanged -> {
                _state.update { it.copy(agree = event.agree) }
                checkRegisterAvailable()
            }
        }
    }

    /**
     * Example: with an 11-character phone, a 5-character code, agree set and both passwords
     * filled, enabled is false. Whether the two passwords match is not checked here but in
     * register.
     */
    private fun checkRegisterAvailable() {
        val value = _state.value
        val enabled =
            value.phone.length == 11 && value.code.length == 6
                    && value.agree
                    && value.password.isNotEmpty()
                    && value.confirmPassword.isNotEmpty()
        if (_state.value.registerEnabled != enabled) {
            _state.update { it.copy(registerEnabled = enabled) }
        }
    }

    private fun checkGetCodeAvailable() {
        val enabled = _state.value.phone.length == 11
        if (_state.value.getCodeEnabled != enabled) {
            _state.update { it.copy(getCodeEnabled = enabled) }
        }
    }

    private fun getSmsCode(type: Int) {
        val phone = _state.value.phone
        // Returns before launching any coroutine, so no request is sent for a phone of the wrong
        // length.
        if (phone.length != 11) {
            toast.value = "请输入正确的手机号"
            return
        }
        viewModelScope.launch {
            // The registration code type is fixed here, and the type carried by the event is
            // passed through as the third argument.
            when (val result = api.getSmsCode(phone, SmsCodeType.Register.type, type)) {
                is RequestResult.Error -> {
                    // Error code 55: the mobile number is already registered
                    if (result.code == 55) {
                        _state.update { it.copy(dialog = RegisterDialog.MobileAlreadyExist) }
                    } else {
                        toast.value = result.msg
                    }
                }

                is RequestResult.Success -> {
                    toast.value = "验证码发送成功"
                    countdown()
                }
            }
        }
    }

    private fun register() {
        // Snapshot taken once, so edits made while the request runs do not change the values sent.
        val state = _state.value
        if (state.password != state.confirmPassword) {
            toast.value = "两次密码不一致"
            return
        }
        loading.value = ""
        viewModelScope.launch {
            val result = api.register(state.phone, state.code, state.password)
            // Hidden as soon as the call returns, before branching, so the loading indicator
            // clears on both error and success.
            loading.hide()
            when (result) {
                is RequestResult.Error -> toast.value = result.msg
                is RequestResult.Success -> {
                    toast.value = "注册成功"
                    _state.update { it.copy(popup = true) }
                }
            }
        }
    }

    private fun countdown() {
        // Turned off at once, before the first tick is written.
        _state.update { it.copy(getCodeEnabled = false) }
        launch {
            // Writes 60 down to 1, each followed by a one-second delay, so about 60 seconds pass
            // before countdownSeconds becomes 0.
            for (second in 60 downTo 1) {
                _state.update { it.copy(countdownSeconds = second) }
                delay(1000)
            }
            _state.update { it.copy(countdownSeconds = 0) }
            // Re-enables the get-code flag only if the phone still has 11 characters when the
            // countdown ends. Otherwise it stays off.
            checkGetCodeAvailable()
        }
    }

}
