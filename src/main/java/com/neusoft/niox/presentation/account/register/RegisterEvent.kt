/*
 * Defines a closed set of registration-form events: field edits, the agreement toggle, showing a
 * dialog, an SMS code request and submission. A `when` over them can therefore be exhaustive.
 */
package com.neusoft.niox.presentation.account.register

sealed class RegisterEvent {
    data class OnPhoneChanged(val phone: String) : RegisterEvent()
    data class OnCodeChanged(val code: String) : RegisterEvent()
    data class OnPasswordChanged(val password: String) : RegisterEvent()
    data class OnConfirmPasswordChanged(val confirmPassword: String) : RegisterEvent()
    data class OnAgreeChanged(val agree: Boolean) : RegisterEvent()
    data class ShowDialog(val dialog: RegisterDialog) : RegisterEvent()
    data class GetSmsCode(val type: Int) : RegisterEvent()
    /**
     * Holds no data, so one shared object stands for every submit request.
     */
    data object Register : RegisterEvent()
}
