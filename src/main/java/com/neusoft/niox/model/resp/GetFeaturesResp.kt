/*
 * Wraps a nullable feature list, which defaults to empty when not supplied.
 */
package com.neusoft.niox.model.resp

data class GetFeaturesResp(
    val featuresDtos: List<Feature>? = emptyList()
)
