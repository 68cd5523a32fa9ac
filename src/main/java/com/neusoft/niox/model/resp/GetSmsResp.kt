/*
 * Holds a message string and an integer status, which default to empty text and zero.
 */
package com.neusoft.niox.model.resp

data class GetSmsResp(
    val msg: String? = "",
    val status: Int? = 0
)
