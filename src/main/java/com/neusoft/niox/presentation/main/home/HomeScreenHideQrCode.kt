/*
 * Closes the QR code by sending ChangeQrCodeState(false), usable as a callback object or a plain
 * function.
 */
package com.neusoft.niox.presentation.main.home

class HomeScreenHideQrCode(private val viewModel: HomeVM) : () -> Unit {
    override fun invoke() {
        hideQrCode(viewModel)
    }
}

fun hideQrCode(viewModel: HomeVM) {
    viewModel.onEvent(HomeEvent.ChangeQrCodeState(false))
}
