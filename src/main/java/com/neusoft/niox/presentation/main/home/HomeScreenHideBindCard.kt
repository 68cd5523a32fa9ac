/*
 * Closes the bind card state by sending ChangeBindCardState(false) to the view model.
 */
package com.neusoft.niox.presentation.main.home

class HomeScreenHideBindCard(private val viewModel: HomeVM) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(HomeEvent.ChangeBindCardState(false))
    }
}
