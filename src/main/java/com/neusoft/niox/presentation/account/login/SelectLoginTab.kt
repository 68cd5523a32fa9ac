/*
 * Tab click callback that first stores this tab's index in the shared state that drives
 * LoginTabLabel bolding, then tells LoginVM the chosen LoginType.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.runtime.MutableIntState

internal class SelectLoginTab(
    private val index: Int,
    private val viewModel: LoginVM,
    private val tab: LoginType,
    private val currentTabIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        currentTabIndex.intValue = index
        viewModel.onEvent(LoginEvent.OnLoginTypeChanged(tab))
    }
}
