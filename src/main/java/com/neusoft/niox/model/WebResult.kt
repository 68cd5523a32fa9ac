/*
 * Pairs a nullable name with nullable WebParams; defaults are empty values rather than null.
 */
package com.neusoft.niox.model

data class WebResult(
    val name: String? = "",
    val param: WebParams? = WebParams()
)
