/*
 * Plain immutable data holder with generated equality, hashing and copy; it has no logic of its
 * own.
 */
package com.neusoft.niox.model.resp

/**
 * Every property is nullable but defaults to 0 or an empty string.
 */
data class DictData(
    val canCharge: Int? = 0,
    val cardNoInputRule: String? = "",
    val dictId: String? = "",
    val hodingIdCardFlag: String? = "",
    val maxPayment: Int? = 0,
    val medCardImage: String? = "",
    val minPayment: Int? = 0,
    val name: String? = "",
    val needPwd: Int? = 0,
    val needRelationshipProof: String? = "",
    val pic: String? = "",
    val relationshipProofUrl: String? = "",
    val remark: String? = "",
    val sample: Int? = 0
)
