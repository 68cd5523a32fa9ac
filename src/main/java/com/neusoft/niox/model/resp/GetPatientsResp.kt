/*
 * Wraps patient data plus untyped extras; each nullable field has a non-null default.
 */
package com.neusoft.niox.model.resp

data class GetPatientsResp(
    val getPatientsResp: Patients? = Patients(),
    val isSupportServiceCodeList: Any? = Any(),
    val someDictDataList: List<Any>? = emptyList()
)
