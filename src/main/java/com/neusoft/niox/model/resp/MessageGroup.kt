/*
 * Holds a message category summary; every field is nullable, defaulting to empty or zero.
 */
package com.neusoft.niox.model.resp

data class MessageGroup(
    val categoryId:String?="",
    val categoryName: String? = "",
    val lastMsgTime: String? = "",
    val msgPicUrl: String? = "",
    val subCategoryName: String? = "",
    val unReadCount:Int?=0
)
