/*
 * Carries contact name, number, content and remark text plus kbn; all are nullable and default to
 * empty or zero.
 */
package com.neusoft.niox.model.resp

data class BottomBandDto(
    val contactName: String? = "",
    val contactNo: String? = "",
    val content: String? = "",
    val kbn: Int? = 0,
    val remark: String? = ""
)
