/*
 * Builds the forgot-password phone check: a phone field, a code field with a countdown, and a next
 * button that opens the password-reset route. The inline get-code action and the voice-code link
 * both open a drag-to-verify dialog first. Only when that dialog reports success is GetSmsCode
 * sent to the view model, carrying the code type chosen most recently. Typed text goes to the view
 * model as events, and the fields and button flags are drawn from its state flow.
 */
package com.neusoft.niox.presentation.account.forgot.verify

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.neusoft.niox.R
import com.neusoft.niox.presentation.LocalNavController
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.navigate
import com.neusoft.niox.presentation.account.login.VoiceVerifyCode
import com.neusoft.niox.ui.widget.CodeTextField
import com.neusoft.niox.ui.widget.DragToVerifyDialog
import com.neusoft.niox.ui.widget.NioxImage
import com.neusoft.niox.ui.widget.PhoneTextField

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VerifyPhoneScreen(vm: VerifyPhoneVM = hiltViewModel()) {
    // Controls whether the drag-to-verify dialog is shown. Either code-request path sets it, and
    // the dialog's dismiss callback clears it.
    var showVerify by remember { mutableStateOf(false) }
    // Holds the code kind the dialog will request: 0 from the get-code button, 1 from the voice
    // link. It is read only when the dialog succeeds, so the last click wins.
    var codeType by remember { mutableIntStateOf(0) }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(title = { Text(stringResource(R.string.forgot_password)) })
        },
        containerColor = MaterialTheme.colorScheme.primary
    ) { values ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(values)
                .background(MaterialTheme.colorScheme.primary),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .fillMaxWidth(0.9f)
                    .wrapContentHeight()
                    .background(
                        MaterialTheme.colorScheme.background, RoundedCornerShape(10.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(20.dp))
                NioxImage(
                    R.mipmap.ic_launcher, Modifier
                        .size(84.dp)
                        .background(MaterialTheme.colorScheme.primaryContainer, CircleShape)
                )
                Spacer(Modifier.height(20.dp))
                // 主体界面
                VerifyLayout(vm) {
                    // The type is set together with opening the dialog. If voice (1) was picked
                    // earlier and the SMS button is pressed now, the request still carries 0.
                    showVerify = true
                    codeType = 0
                }
            }
            // 语音验证码
            VoiceVerifyCode(true) {
                // Mirrors the SMS path with type 1, so the same dialog and event serve both kinds
                // of code.
                showVerify = true
                codeType = 1
            }
        }
        // The third argument runs after a successful drag. It reads codeType at that moment rather
        // than when the dialog was opened.
        DragToVerifyDialog(
            showVerify, { showVerify = false }, { vm.onEvent(VerifyPhoneEvent.GetSmsCode(codeType)) })
    }
}

@Composable
private fun ColumnScope.VerifyLayout(
    vm: VerifyPhoneVM, showVerifyDialog: () -> Unit
) {
    // The default VerifyPhoneState is used until the view model's flow first emits, so the first
    // frame shows empty fields and the matching button flags.
    val state = vm.state.collectAsState(initial = VerifyPhoneState()).value
    val controller = LocalNavController.current

    // 手机号输入栏
    PhoneTextField(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp), state.phone, { it ->
            vm.onEvent(VerifyPhoneEvent.OnPhoneChanged(it))
        })

    // 验证码输入栏
    CodeTextField(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        state.code,
        state.getCodeEnabled,
        state.countdownSeconds,
        {
            // The field shows state.code, so a keystroke only appears once the view model puts it
            // back into state.
            vm.onEvent(VerifyPhoneEvent.OnCodeChanged(it))
        },
        showVerifyDialog
    )
    Spacer(Modifier.height(30.dp))

    //下一步按钮
    val nextEnabled = state.nextEnabled
    // The phone and code are read from state at click time and passed as route params. The reset
    // screen therefore receives the values that enabled the button, with popUpTo set to
    // Route.Login.
    Button(
        onClick = {
            controller.navigate(
                Route.RetrievePassword,
                params = mapOf("phone" to state.phone, "code" to state.code),
                popUpTo = Route.Login
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(50.dp),
        enabled = nextEnabled,
        colors = ButtonDefaults.buttonColors()
    ) {
        Text(stringResource(R.string.next))
    }
    Spacer(Modifier.height(30.dp))
}
