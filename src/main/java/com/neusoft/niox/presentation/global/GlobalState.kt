package com.neusoft.niox.presentation.global

import com.neusoft.niox.model.LoginResp
import com.neusoft.niox.model.resp.Patient

/**
 * Application-level state.
 */
data class GlobalState(
    var curPatient: Patient = Patient(),
    var patients: List<Patient> = emptyList(),
    var loginInfo: LoginResp = LoginResp()
)
