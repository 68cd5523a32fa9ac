/*
 * Carries nullable DictData entries and a medCardGuide string, both defaulting empty.
 */
package com.neusoft.niox.model.resp

data class RetResp(
    val dictDatas: List<DictData>? = listOf(),
    val medCardGuide: String? = ""
)
