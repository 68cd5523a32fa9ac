/*
 * Creates the code-type state starting at 0, the value ShowVerifyTypeZero also writes;
 * RequestSmsCode reads it later.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object CodeTypeStateInit : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
