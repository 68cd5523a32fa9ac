/*
 * Immutable data holder whose only logic is a login flag derived from tokenFlag.
 */
package com.neusoft.niox.model.resp

data class Feature(
    val envVersion: Any? = Any(),
    val eventId: Any? = Any(),
    val extraData: Any? = Any(),
    val groupId: Int? = 0,
    val groupName: String? = "",
    val name: String? = "",
    val pic: String? = "",
    val rank: Int? = 0,
    val subName: String? = "",
    val target: Int? = 0,
    val tokenFlag: Int? = 0,
    val url: String? = "",
    val useStatus: Int? = 0,
    val username: String? = ""
) {
    /**
     * True only when tokenFlag equals 1; null, 0 or any other value gives false.
     */
    val needLogin: Boolean
        get() = tokenFlag == 1
}
