/*
 * Screen events for the phone-verification step: phone and code edits, and SMS code requests.
 */
package com.neusoft.niox.presentation.account.forgot.verify

sealed class VerifyPhoneEvent {
  data class OnPhoneChanged(val phone: String) : VerifyPhoneEvent()
  data class GetSmsCode(val type: Int) : VerifyPhoneEvent()
  data class OnCodeChanged(val code: String) : VerifyPhoneEvent()
}
