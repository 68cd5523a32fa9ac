/*
 * Callback run through checkPhone that sets the verify flag to true and selects code type 0, the
 * same value CodeTypeStateInit starts with.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ShowVerifyTypeZero(
    private val showVerify: MutableState<Boolean>,
    private val codeType: MutableIntState
) : () -> Unit {
    override fun invoke() {
        showVerify.value = true
        codeType.intValue = 0
    }
}
