/*
 * Holds all registration form values and flags; the defaults describe an empty, unagreed form that
 * can request a code.
 */
package com.neusoft.niox.presentation.account.register

/**
 * Every property is var, so instances can be mutated in place as well as copied.
 */
data class RegisterState(
    var phone: String = "",
    var code: String = "",
    var password: String = "",
    var confirmPassword: String = "",
    var agree: Boolean = false,
    var registerEnabled: Boolean = false,
    var getCodeEnabled: Boolean = true,
    var countdownSeconds: Int = 0,
    var popup: Boolean = false,
    var dialog: RegisterDialog = RegisterDialog.None
)
