/*
 * Holds the account, patient and session fields of a login reply, each nullable with an empty or
 * zero default.
 */
package com.neusoft.niox.model

data class LoginResp(
    val accountName: String? = "",
    val gender: Int? = 0,
    val name: String? = "",
    val patientHead: String? = "",
    val patientId: String? = "",
    val phoneNo: String? = "",
    val rongCloudToken: String? = "",
    val signingKey: String? = "",
    val token: String? = "",
    val txAccountId: String? = "",
    val txSig: String? = "",
    val userId: String? = "",
) {
    /**
     * A null or empty token counts as logged out, so a default instance returns false.
     */
    fun isLoggedIn() = (token ?: "").isNotEmpty()
}
