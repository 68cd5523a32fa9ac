/*
 * Opens the QR code by sending ChangeQrCodeState(true) to the view model.
 */
package com.neusoft.niox.presentation.main.home

class HomeScreenOpenQrCode(private val viewModel: HomeVM) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(HomeEvent.ChangeQrCodeState(true))
    }
}
