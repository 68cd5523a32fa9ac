/*
 * Pairs a nullable Patient list, empty by default, with isBindOldPatient.
 */
package com.neusoft.niox.model.resp

data class Patients(
    val isBindOldPatient: String? = "",
    val patients: List<Patient>? = listOf()
)
