/*
 * Clears the showVerify flag that the ShowVerifyTypeZero and ShowVerifyTypeOne callbacks set to
 * true.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.runtime.MutableState

internal class HideVerify(private val showVerify: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showVerify.value = false
    }
}
