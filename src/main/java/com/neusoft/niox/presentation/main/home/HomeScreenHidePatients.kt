/*
 * Closes the patient list by sending ChangePatientsState(false), usable as a callback object or a
 * plain function.
 */
package com.neusoft.niox.presentation.main.home

class HomeScreenHidePatients(private val viewModel: HomeVM) : () -> Unit {
    override fun invoke() {
        hidePatients(viewModel)
    }
}

fun hidePatients(viewModel: HomeVM) {
    viewModel.onEvent(HomeEvent.ChangePatientsState(false))
}
