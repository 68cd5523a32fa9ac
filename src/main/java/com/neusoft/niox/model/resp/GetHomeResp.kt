/*
 * Bundles banner, feature and announcement lists with untyped extras; lists default to empty and
 * untyped fields to a bare Any instance.
 */
package com.neusoft.niox.model.resp

data class GetHomeResp(
    val bannerDtos: List<BannerDto>? = emptyList(),
    val featuresDtos: List<Feature>? = emptyList(),
    val hospAnn: List<HospAnn>? = emptyList(),
    val medGuideInfos: List<Any>? = emptyList(),
    val messages: Any? = Any(),
    val newsDtos: Any? = Any()
)
