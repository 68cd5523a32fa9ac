/*
 * Drives the password reset screen. The UI sends RetrieveEvent values; the view model updates
 * RetrieveState and, on submit, checks the password locally before calling forgetPassword. Every
 * outcome is reported through toast, and success also sets popup so the screen can show its
 * confirmation.
 */
package com.neusoft.niox.presentation.account.forgot.retrieve

import androidx.lifecycle.SavedStateHandle
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.toast
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import javax.inject.Inject

data class RetrieveState(
    val password: String = "",
    val confirmPassword: String = "",
    val popup: Boolean = false,
)

sealed class RetrieveEvent {
    data class OnPasswordChanged(val password: String) : RetrieveEvent()
    data class OnConfirmPasswordChanged(val password: String) : RetrieveEvent()
    data object Retrieve : RetrieveEvent()
}

/**
 * Sets a new password for the phone verified by code on the previous screen; the route hands
 * over phone and code.
 */
@HiltViewModel
class RetrieveVM @Inject constructor(
    private val api: Api,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {
    /**
     * Missing route arguments become empty strings, and these are sent to the server as they are.
     */
    private val phone: String = savedStateHandle["phone"] ?: ""
    private val code: String = savedStateHandle["code"] ?: ""

    private val _state = MutableStateFlow(RetrieveState())
    val state: StateFlow<RetrieveState> = _state

    fun onEvent(event: RetrieveEvent) {
        when (event) {
            is RetrieveEvent.OnPasswordChanged -> _state.update { it.copy(password = event.password) }
            is RetrieveEvent.OnConfirmPasswordChanged -> _state.update { it.copy(confirmPassword = event.password) }
            RetrieveEvent.Retrieve -> retrieve()
        }
    }

    private fun retrieve() {
        val password = _state.value.password
        // The checks run in order, so a weak password is reported before a mismatch, and neither
        // case sends a request.
        if (!password.followsPasswordRule()) {
            toast.value = "密码长度8-20字符，大写字母、小写字母，数字以及符号至少包含三种"
            return
        }
        if (password != _state.value.confirmPassword) {
            toast.value = "两次密码不一致"
            return
        }
        // Only reached when both checks pass. The result decides between an error toast and the
        // success path.
        launch {
            when (val result = api.forgetPassword(phone, code, password)) {
                is RequestResult.Error -> toast.value = result.msg
                is RequestResult.Success -> {
                    toast.value = "密码修改成功"
                    // Nothing in this view model clears popup again; it stays true once set.
                    _state.update { it.copy(popup = true) }
                }
            }
        }
    }
}

/** 8 to 20 characters with at least three of: upper case, lower case, digits, symbols. */
fun String.followsPasswordRule(): Boolean {
    // "Symbols" means any character that is not an ASCII letter or digit, including spaces and
    // Chinese characters. Example: "Abcdefg1" has length 8 and three kinds, so it passes;
    // "abcdefgh1" has only two kinds, so it fails.
    val kinds = listOf(Regex("[A-Z]"), Regex("[a-z]"), Regex("[0-9]"), Regex("[^A-Za-z0-9]")).count { it.containsMatchIn(this) }
    return length in 8..20 && kinds >= 3
}
