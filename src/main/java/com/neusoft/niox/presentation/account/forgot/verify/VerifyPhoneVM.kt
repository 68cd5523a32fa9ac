/*
 * Drives phone verification for password recovery. The screen sends events to onEvent, which
 * copies each input into one MutableStateFlow and recomputes the button flags from it. A code
 * request calls the API with the ForgetPassword SMS type and shows a toast with the outcome. On
 * success, a 60-second countdown starts and keeps get-code disabled until it reaches zero.
 */
package com.neusoft.niox.presentation.account.forgot.verify

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.account.SmsCodeType
import com.neusoft.niox.presentation.toast
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class VerifyPhoneVM @Inject constructor(
  private val api: Api
) : BaseViewModel() {

  private val _state = MutableStateFlow(VerifyPhoneState())

  val state: SharedFlow<VerifyPhoneState> = _state.shareIn(viewModelScope, SharingStarted.WhileSubscribed())

  fun onEvent(event: VerifyPhoneEvent) {
    when (event) {
      is VerifyPhoneEvent.OnPhoneChanged -> {
        _state.update { it.copy(phone = event.phone) }

        // The phone length feeds both flags, so both checks run, each reading the state just
        // updated.
        checkGetCodeAvailable()
        checkNextEnabled()
      }

      is VerifyPhoneEvent.OnCodeChanged -> {
        // The code only affects Next, so the get-code flag is left as it is.
        _state.update { it.copy(code = event.code) }
        checkNextEnabled()
      }

      is VerifyPhoneEvent.GetSmsCode -> getSmsCode(event.type)
    }
  }

  private fun checkGetCodeAvailable() {
    // Only the length is checked: exactly 11 characters, digits or not; never while counting down.
    val enabled = _state.value.phone.length == 11 && _state.value.countdownSeconds == 0

    if (_state.value.getCodeEnabled != enabled) {
      _state.update { it.copy(getCodeEnabled = enabled) }
    }
  }

  private fun checkNextEnabled() {
    // Example: an 11-character phone with a 5-character code leaves Next disabled.
    val enabled = _state.value.phone.length == 11 && _state.value.code.length == 6

    if (_state.value.nextEnabled != enabled) {
      _state.update { it.copy(nextEnabled = enabled) }
    }
  }

  private fun getSmsCode(type: Int) {
    viewModelScope.launch {
      // Sends whatever phone the state holds when the coroutine runs; this method does not check
      // getCodeEnabled itself.
      val phone = _state.value.phone
      val result = api.getSmsCode(
        phone,
        SmsCodeType.ForgetPassword.type,
        type
      )
      when (result) {
        is RequestResult.Success -> {
          toast.value = "验证码发送成功"
          // Only success starts the countdown; an error leaves get-code as it was, so the user can
          // retry.
          countdown()
        }

        is RequestResult.Error -> {
          toast.value = result.msg
        }
      }
    }
  }

  private fun countdown() {
    // Disabled at once, so the button is off before the first tick sets countdownSeconds.
    _state.update { it.copy(getCodeEnabled = false) }
    val total = 60
    // Tick the remaining seconds down once per second, then allow requesting a new code
    launch {
      // Sets 60, 59, … 1, holding each for one second, about a minute in all.
      for (seconds in total downTo 1) {
        _state.update { it.copy(countdownSeconds = seconds) }
        delay(1000)
      }
      _state.update { it.copy(countdownSeconds = 0) }
      // Re-enables get-code only if the phone is still exactly 11 characters.
      checkGetCodeAvailable()
    }
  }
}
