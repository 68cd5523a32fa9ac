/*
 * Immutable department id and name pair, defaulting to 0 and an empty string.
 */
package com.neusoft.niox.model.resp

data class FeatureDeptDto(
    val deptId: Int? = 0,
    val deptName: String? = "",
)
