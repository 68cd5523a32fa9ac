package com.neusoft.niox.model.resp

/**
 * Every field has a default, so a bare FeatureGroup() has id 0 and nothing else.
 */
data class FeatureGroup(
    val groupId: Int = 0,
    val title: String = "",
    val features: List<Feature> = emptyList()
)

/**
 * Groups features by groupId in the order groups first appear, each sorted by rank.
 */
fun List<Feature>.convertToFeatureGroups(): List<FeatureGroup> =
    groupBy { it.groupId ?: 0 }.map { (groupId, features) ->
        FeatureGroup(groupId, features.first().groupName ?: "", features.sortedBy { it.rank ?: 0 })
    }
