/*
 * App-wide state (current patient, patient list, login response) lives in one process-wide
 * MutableStateFlow. Readers collect globalState or read globalStateValue, and writers go through
 * updateGlobalState.
 */
package com.neusoft.niox.presentation.global

import com.neusoft.niox.model.LoginResp
import com.neusoft.niox.model.resp.Patient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Application-level state.
 */
data class GlobalState(
    var curPatient: Patient = Patient(),
    var patients: List<Patient> = emptyList(),
    var loginInfo: LoginResp = LoginResp()
)

private val mutableGlobalState = MutableStateFlow(GlobalState())

val globalState: StateFlow<GlobalState> = mutableGlobalState

val globalStateValue: GlobalState
    get() = mutableGlobalState.value

/**
 * The transform may run more than once, because update retries it when another writer changed the
 * value first, so it should have no side effects.
 */
fun updateGlobalState(transform: (GlobalState) -> GlobalState) = mutableGlobalState.update(transform)
