/*
 * Sends each edit of the bind card number text to the view model.
 */
package com.neusoft.niox.presentation.main.home

class HomeScreenInputBindCardNo(private val viewModel: HomeVM) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.onEvent(HomeEvent.OnInputBindCardNo(it))
    }
}
