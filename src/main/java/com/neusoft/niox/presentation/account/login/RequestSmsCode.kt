/*
 * Click callback that sends GetSmsCode with codeType read at click time, so the latest ShowVerify
 * choice is used.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.runtime.MutableIntState

internal class RequestSmsCode(
    private val viewModel: LoginVM,
    private val codeType: MutableIntState
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(LoginEvent.GetSmsCode(codeType.intValue))
    }
}
