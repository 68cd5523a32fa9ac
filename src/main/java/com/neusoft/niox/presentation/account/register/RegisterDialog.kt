/*
 * Enumerates the dialog states of the register flow, with None among them.
 */
package com.neusoft.niox.presentation.account.register

enum class RegisterDialog {
    None,
    MobileAlreadyExist
}
