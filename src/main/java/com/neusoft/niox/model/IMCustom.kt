/*
 * Pairs a custom type label with a consult id, both defaulting to empty; only customType can
 * change.
 */
package com.neusoft.niox.model

data class IMCustom(
    var customType: String = "",
    val consultId: String = ""
)
