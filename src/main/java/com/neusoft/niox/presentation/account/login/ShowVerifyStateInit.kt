/*
 * Creates the verify flag, initially false; the ShowVerify callbacks set it true and HideVerify
 * sets it false.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowVerifyStateInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
