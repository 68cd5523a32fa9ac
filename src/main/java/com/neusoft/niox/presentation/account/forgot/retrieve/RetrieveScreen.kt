/*
 * Shows a password-reset form: a launcher icon, two password fields, a rule hint and a confirm
 * button, all inside a rounded card. RetrieveScreen collects RetrieveVM's state and passes the
 * password values down to RetrieveInputLayout. Each field change and the button press becomes a
 * RetrieveEvent sent through vm.onEvent. When the state's popup flag becomes true, the screen pops
 * the navigation back stack.
 */
package com.neusoft.niox.presentation.account.forgot.retrieve

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.neusoft.niox.R
import com.neusoft.niox.presentation.LocalNavController
import com.neusoft.niox.ui.widget.NioxImage
import com.neusoft.niox.ui.widget.PasswordTextField

@Composable
fun RetrieveScreen(vm: RetrieveVM = hiltViewModel()) {
    // RetrieveState() is shown until the view model's flow first emits, so the fields start from
    // its default values.
    val state by vm.state.collectAsState(RetrieveState())
    val controller = LocalNavController.current
    // The effect restarts whenever popup changes. It also runs on the first composition, so the if
    // check stops an immediate pop while popup is still false.
    LaunchedEffect(state.popup) {
        if (state.popup) {
            controller.popBackStack()
        }
    }
    Scaffold(
        topBar = {},
        containerColor = MaterialTheme.colorScheme.primary,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(MaterialTheme.colorScheme.primary),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This is the card, 90% of the screen width, with a 10dp rounded background.
            Column(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .fillMaxWidth(0.9f)
                    .wrapContentHeight()
                    .background(MaterialTheme.colorScheme.background, RoundedCornerShape(10.dp)),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                NioxImage(
                    model = R.mipmap.ic_launcher,
                    modifier = Modifier
                        .size(84.dp)
                        .background(MaterialTheme.colorScheme.primaryContainer, CircleShape)
                )
                Spacer(modifier = Modifier.height(20.dp))
                // Input is only forwarded as events here. Any comparison of the two passwords or
                // rule check happens in the view model, not in this composable.
                RetrieveInputLayout(
                    state,
                    onPasswordChanged = {
                        vm.onEvent(RetrieveEvent.OnPasswordChanged(it))
                    },
                    onConfirmPasswordChanged = {
                        vm.onEvent(RetrieveEvent.OnConfirmPasswordChanged(it))
                    },
                    submit = {
                        vm.onEvent(RetrieveEvent.Retrieve)
                    },
                )
            }
        }
    }


}

/**
 * Renders only the input layout, with a default state and no-op callbacks, so the preview needs no
 * view model or navigation controller.
 */
@Composable
@Preview
fun Preview() {
    Column(modifier = Modifier, horizontalAlignment = Alignment.Start) {
        // The trailing lambda fills the submit parameter.
        RetrieveInputLayout(state = RetrieveState(), {}, {}) {}
    }
}

/**
 * Emits its children straight into the caller's Column, so their vertical stacking and centering
 * come from that Column.
 */
@Composable
private fun RetrieveInputLayout(
    state: RetrieveState,
    onPasswordChanged: (String) -> Unit,
    onConfirmPasswordChanged: (String) -> Unit,
    submit: () -> Unit,
) {
    // The arguments are positional: modifier, current value, change callback, placeholder text and
    // leading icon.
    PasswordTextField(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp), state.password,
        onPasswordChanged,
        "请输入新密码",
        R.drawable.ic_key,
    )
    PasswordTextField(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp), state.confirmPassword,
        onConfirmPasswordChanged,
        "请再次输入新密码",
        R.drawable.ic_key,
    )
    // This text only displays the length and character-class rule; nothing in this layout enforces
    // it.
    Text(
        "密码长度8-20字符，大写字母、小写字母，数字以及符号至少包含三种",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        style = MaterialTheme.typography.bodyMedium
            .copy(color = MaterialTheme.colorScheme.onBackground)
    )
    // No enabled flag is set, so the button can be pressed even when the fields are empty.
    Button(
        onClick = submit,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(50.dp),
        colors = ButtonDefaults.buttonColors()
    ) {
        Text("确定")
    }
    // Adds bottom spacing inside the card below the button.
    Spacer(modifier = Modifier.height(30.dp))
}
