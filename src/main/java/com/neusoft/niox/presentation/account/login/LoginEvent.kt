/*
 * Inputs that the screen sends to LoginVM.onEvent: field edits, login-type switches, agreement
 * toggles, SMS code requests and the login action.
 */
package com.neusoft.niox.presentation.account.login

/**
 * 登录事件
 */
sealed class LoginEvent {
    data class OnPhoneChanged(val phone: String) : LoginEvent()
    data class OnCodeChanged(val code: String) : LoginEvent()
    data class OnPasswordChanged(val password: String) : LoginEvent()
    data class OnLoginTypeChanged(val loginType: LoginType) : LoginEvent()
    data class OnAgreeChanged(val agree: Boolean) : LoginEvent()
    /**
     * type is the codeType value sent by RequestSmsCode: 0 or 1, as set by the ShowVerify
     * callbacks.
     */
    data class GetSmsCode(val type: Int) : LoginEvent()
    data object Login : LoginEvent()
}
