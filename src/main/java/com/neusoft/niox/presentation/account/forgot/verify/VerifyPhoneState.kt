/*
 * Single UI snapshot: typed input, both button flags and remaining countdown seconds.
 */
package com.neusoft.niox.presentation.account.forgot.verify

data class VerifyPhoneState(
  var phone: String = "",
  var code: String = "",
  var nextEnabled: Boolean = false,
  var getCodeEnabled: Boolean = false,
  var countdownSeconds: Int = 0
)
