/*
 * Pairs a phone name with its number; both are nullable and default to empty.
 */
package com.neusoft.niox.model.resp

data class BranchPhoneNo(
    val phoneName: String? = "",
    val phoneNo: String? = ""
)
