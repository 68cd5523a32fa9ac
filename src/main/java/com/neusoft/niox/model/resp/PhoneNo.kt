package com.neusoft.niox.model.resp

/**
 *  描述：电话号码实体
 */
data class PhoneNo(
    val phoneName: String? = "",
    val phoneNo: String? = ""
)
