/*
 * Forwards the bind type the user picks to the view model as a BindCard event.
 */
package com.neusoft.niox.presentation.main.home

class HomeScreenBindCard(private val viewModel: HomeVM) : (BindType) -> Unit {
    override fun invoke(it: BindType) {
        viewModel.onEvent(HomeEvent.BindCard(it))
    }
}
