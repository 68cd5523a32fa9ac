/*
 * Gives each SMS code purpose a fixed integer code.
 */
package com.neusoft.niox.presentation.account

/**
 * What an SMS code is requested for.
 */
enum class SmsCodeType(val type: Int) {
    Login(1),
    Register(2),
    ForgetPassword(3)
}
