/*
 * Click callback that calls LoginVM.checkPhone with ShowVerifyTypeZero. Whenever checkPhone runs
 * that callback, showVerify becomes true and codeType becomes 0.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class CheckPhoneTypeZero(
    private val viewModel: LoginVM,
    private val showVerify: MutableState<Boolean>,
    private val codeType: MutableIntState
) : () -> Unit {
    override fun invoke() {
        viewModel.checkPhone(ShowVerifyTypeZero(showVerify, codeType))
    }
}
