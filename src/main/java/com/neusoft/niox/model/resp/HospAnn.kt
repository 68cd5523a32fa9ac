package com.neusoft.niox.model.resp

/**
 * A hospital announcement shown in the home page's notice ticker.
 */
data class HospAnn(
    val annId: String? = "",
    val title: String? = "",
)
