/*
 * Carries a response result and a child-support flag, both nullable with non-null defaults.
 */
package com.neusoft.niox.model.resp

data class GetDictResp(
    val retResp: RetResp? = RetResp(),
    val supportChild: Boolean? = false
)
