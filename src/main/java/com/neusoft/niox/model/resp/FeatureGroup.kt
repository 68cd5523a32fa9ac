package com.neusoft.niox.model.resp

/**
 * Every field has a default, so a bare FeatureGroup() has id 0 and nothing else.
 */
data class FeatureGroup(
    val groupId: Int = 0,
    val title: String = "",
    val features: List<Feature> = emptyList()
)
