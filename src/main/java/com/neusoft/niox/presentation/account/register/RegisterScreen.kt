/*
 * Builds the registration screen with Compose, and RegisterVM drives it. The screen reads its
 * values from the view model's state flow and sends every user action back as a RegisterEvent
 * through vm.onEvent. Both ways of asking for an SMS code open the same drag-to-verify dialog
 * first, and only that dialog's callback sends GetSmsCode, tagged with whichever way opened it.
 * The view model controls navigation: when state.popup turns true the screen pops the back stack,
 * and a confirm dialog appears while state.dialog is MobileAlreadyExist.
 */
package com.neusoft.niox.presentation.account.register

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.neusoft.niox.R
import com.neusoft.niox.presentation.LocalNavController
import com.neusoft.niox.presentation.account.login.AgreementEntry
import com.neusoft.niox.presentation.account.login.VoiceVerifyCode
import com.neusoft.niox.ui.widget.ConfirmDialog
import com.neusoft.niox.ui.widget.DragToVerifyDialog
import com.neusoft.niox.ui.widget.NioxImage
import com.neusoft.niox.ui.widget.SetupLifeCycle
import com.neusoft.niox.ui.widget.CodeTextField
import com.neusoft.niox.ui.widget.PasswordTextField
import com.neusoft.niox.ui.widget.PhoneTextField

@Composable
fun RegisterScreen(
    vm: RegisterVM = hiltViewModel(),
) {
    SetupLifeCycle(LocalLifecycleOwner.current, vm)
    // Both code-request entries share this flag, so only one verification dialog exists, and
    // dismissing it resets the flag to false.
    var showDragVerifyDialog by remember { mutableStateOf(false) }
    // 0: code requested from the input layout, 1: code requested via voice verification
    var getCodeType by remember { mutableIntStateOf(0) }
    // Until the flow emits, a default RegisterState() is shown, so the first frame uses the
    // default field values.
    val state by vm.state.collectAsState(RegisterState())

    val navController = LocalNavController.current
    // Keying on state.popup reruns the effect only when popup changes, so one switch to true pops
    // the back stack once, not on every recomposition.
    LaunchedEffect(state.popup) {
        if (state.popup) {
            navController.popBackStack()
        }
    }

    Scaffold(
        containerColor = MaterialTheme.colorScheme.primary
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(MaterialTheme.colorScheme.primary),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This is the card holding the logo and input fields, 90% of the screen width, with a
            // rounded background.
            Column(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .fillMaxWidth(0.9f)
                    .wrapContentHeight()
                    .background(MaterialTheme.colorScheme.background, RoundedCornerShape(10.dp)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                NioxImage(
                    R.mipmap.ic_launcher, modifier = Modifier
                        .size(84.dp)
                        .background(
                            color = MaterialTheme.colorScheme.primaryContainer,
                            shape = CircleShape
                        )
                )
                Spacer(modifier = Modifier.height(20.dp))

                // The receiver ColumnScope is passed along, and the callback records type 0 before
                // the dialog opens.
                RegisterInputLayout(this, vm) {
                    showDragVerifyDialog = true
                    getCodeType = 0
                }
            }

            // The voice entry sets the same flag as the input layout but records type 1, so the
            // later request can be told apart.
            VoiceVerifyCode(true) {
                showDragVerifyDialog = true
                getCodeType = 1
            }
        }

        // getCodeType is read only when the dialog's callback runs, so it holds the value from
        // whichever entry opened the dialog last. For example, tapping the voice entry sets 1 and
        // leads to GetSmsCode(1).
        DragToVerifyDialog(
            showVerify = showDragVerifyDialog, onDismissRequest = { showDragVerifyDialog = false }) {
            vm.onEvent(RegisterEvent.GetSmsCode(getCodeType))
        }

        // Visibility comes only from state.dialog. Dismissing sends ShowDialog(None) to clear it,
        // while confirming pops back to the previous screen.
        ConfirmDialog(
            message = "该手机号已被注册，请直接登录",
            show = state.dialog == RegisterDialog.MobileAlreadyExist,
            onDismissRequest = {
                vm.onEvent(RegisterEvent.ShowDialog(RegisterDialog.None))
            },
            confirmText = "返回登录",
            onConfirm = {
                navController.popBackStack()
            }
        )
    }
}

/**
 * Every field shows a value from state and forwards edits as events, so typed text appears only
 * after the view model updates state.
 */
@Composable
private fun RegisterInputLayout(
    scope: ColumnScope,
    vm: RegisterVM,
    showVerifyDialog: () -> Unit,
) {
    // This collects the same flow as RegisterScreen, with its own default RegisterState() as the
    // starting value.
    val state = vm.state.collectAsState(RegisterState()).value
    val agreements = vm.agreements
    PhoneTextField(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        value = state.phone
    ) {
        vm.onEvent(RegisterEvent.OnPhoneChanged(it))
    }

    // The view model's state drives the code button's enabled flag and countdown. Its press goes
    // to showVerifyDialog rather than straight to the view model, so the drag check always comes
    // first.
    CodeTextField(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        value = state.code,
        codeEnabled = state.getCodeEnabled,
        countdownSeconds = state.countdownSeconds,
        onValueChange = {
            vm.onEvent(RegisterEvent.OnCodeChanged(it))
        },
        showVerifyDialog = showVerifyDialog
    )

    PasswordTextField(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        value = state.password, onValueChange = {
            vm.onEvent(RegisterEvent.OnPasswordChanged(it))
        }
    )

    // This second field uses the same widget for the confirmation entry, with its own placeholder
    // and its own event.
    PasswordTextField(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        value = state.confirmPassword,
        onValueChange = {
            vm.onEvent(RegisterEvent.OnConfirmPasswordChanged(it))
        },
        placeholder = "请再次输入密码"
    )

    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox shows state.agree and only sends the change, so its tick follows the view
        // model's state.
        Checkbox(checked = state.agree, onCheckedChange = {
            vm.onEvent(RegisterEvent.OnAgreeChanged(it))
        })

        AgreementEntry(agreements = agreements)
    }
    Spacer(modifier = Modifier.height(40.dp))

    // state.registerEnabled alone decides whether the button is enabled, and pressing it sends the
    // Register event with no arguments.
    Button(
        onClick = {
            vm.onEvent(RegisterEvent.Register)
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(50.dp),
        enabled = state.registerEnabled,
        colors = ButtonDefaults.buttonColors()
    ) {
        Text("注册")
    }
    Spacer(modifier = Modifier.height(30.dp))
}
