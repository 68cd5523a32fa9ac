/*
 * Groups a banner's image, link and identifier fields; all are nullable but default to empty or
 * zero.
 */
package com.neusoft.niox.model.resp

data class BannerDto(
    val banId: String? = "",
    val banType: Int? = 0,
    val bizId: String? = "",
    val funcCode: String? = "",
    val image: String? = "",
    val link: String? = ""
)
