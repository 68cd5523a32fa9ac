/*
 * Turns a selected patient into a ChangeDefaultPatient event sent to the view model.
 */
package com.neusoft.niox.presentation.main.home

import com.neusoft.niox.model.resp.Patient

class HomeScreenChangeDefaultPatient(private val viewModel: HomeVM) : (Patient) -> Unit {
    override fun invoke(it: Patient) {
        viewModel.onEvent(HomeEvent.ChangeDefaultPatient(it))
    }
}
