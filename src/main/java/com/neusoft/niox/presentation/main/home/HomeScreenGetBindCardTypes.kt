/*
 * Asks the view model for the card types through a GetBindCardTypes event.
 */
package com.neusoft.niox.presentation.main.home

class HomeScreenGetBindCardTypes(private val viewModel: HomeVM) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(HomeEvent.GetBindCardTypes)
    }
}
