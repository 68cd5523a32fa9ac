/*
 * Holds a URL and several identifier strings, all non-null and defaulting to empty.
 */
package com.neusoft.niox.model

data class WebParams(
    val url: String = "",
    val type: String = "",
    val consultId: String = "",
    val groupId: String = "",
    val docId: String = "",
    val sendIMCustom: String = ""
)
