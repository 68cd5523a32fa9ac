package com.neusoft.niox.model.resp

/**
 * The hospital's details; txAppId is the sdkAppId of its IM service.
 */
data class HospitalInfoResp(
    val hospName: String? = "",
    val txAppId: String? = "",
)
