/*
 * Builds the Compose login page: a card with the app icon, tabs for the login type, a phone field
 * plus a password or code field, an agreement checkbox and buttons, with an optional voice-code
 * link below the card. LoginScreen collects LoginState from LoginVM and passes both down. The text
 * fields, checkbox and login button report back through vm.onEvent. Two saveable holders,
 * showVerify and codeType, are shared between the code-request callbacks and DragToVerifyDialog,
 * which is visible while showVerify is true. When state.popup becomes true, the screen pops itself
 * off the navigation stack.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.neusoft.niox.R
import com.neusoft.niox.net.toJson
import com.neusoft.niox.presentation.LocalNavController
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.navigate
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.CodeTextField
import com.neusoft.niox.ui.widget.DragToVerifyDialog
import com.neusoft.niox.ui.widget.NioxImage
import com.neusoft.niox.ui.widget.PasswordTextField
import com.neusoft.niox.ui.widget.PhoneTextField
import com.neusoft.niox.ui.widget.SetupLifeCycle
import com.neusoft.niox.ui.widget.customTabIndicatorOffset
import com.neusoft.niox.ui.widget.dialog.LoadingDialog
import com.neusoft.niox.utils.logE

@Composable
fun LoginScreenPreview() {
    NIOXTheme {
    }
}

@Composable
fun LoginScreen(vm: LoginVM = hiltViewModel()) {
    //生命周期管理
    SetupLifeCycle(LocalLifecycleOwner.current, vm)

    //页面状态管理
    val state by vm.state.collectAsState(LoginState())
    //验证码状态
    val showVerify = rememberSaveable { mutableStateOf(false) }
    // codeType is an Int holder that starts at 0. Like showVerify, it survives configuration
    // changes through rememberSaveable. The same holder objects go to both check factories and to
    // RequestSmsCode, so RequestSmsCode receives whatever value the holder carries when the drag
    // check succeeds.
    val codeType = rememberSaveable { mutableIntStateOf(0) }
    val controller = LocalNavController.current

    // Keyed on popup, so the effect reruns only when the flag changes value. popBackStack runs
    // once per false-to-true change, not on every recomposition.
    LaunchedEffect(state.popup) {
        if (state.popup) {
            controller.popBackStack()
        }
    }

    Scaffold(
        topBar = {},
        containerColor = MaterialTheme.colorScheme.primary,
    ) { paddings ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddings)
                .background(MaterialTheme.colorScheme.primary),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The check factory is built and invoked inside the click lambda, so a fresh callback
            // is made on each tap rather than during composition. LoginPanel forwards this lambda
            // down to the code field.
            LoginPanel(vm, state) { CheckPhoneTypeZero(vm, showVerify, codeType)() }

            // The voice-code link is placed only in SmsCode mode. It uses the second check factory
            // with the same shared holders.
            VoiceVerifyCode(
                show = state.loginType == LoginType.SmsCode,
            ) { CheckPhoneTypeOne(vm, showVerify, codeType)() }
        }

        LoadingDialog(vm)
        // The drag check is shown exactly while showVerify is true. Dismissal goes through
        // HideVerify, and a successful drag goes through RequestSmsCode; both are built from the
        // holders declared above.
        DragToVerifyDialog(showVerify.value,
            onDismissRequest = HideVerify(showVerify),
            onVerifySuccess = RequestSmsCode(vm, codeType))
    }

}

@Composable
fun ColumnScope.LoginPanel(viewModel: LoginVM, state: LoginState, showVerify: () -> Unit) {
    // Padding comes before background, so the top 30dp stays an uncoloured gap. Only the 90%-wide
    // area below it gets the rounded card colour.
    Column(
        modifier = Modifier
            .padding(top = 30.dp)
            .fillMaxWidth(0.9f)
            .wrapContentHeight()
            .background(
                MaterialTheme.colorScheme.background, RoundedCornerShape(10.dp)
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(20.dp))

        NioxImage(
            R.mipmap.ic_launcher,
            modifier = Modifier
                .size(84.dp)
                .background(
                    MaterialTheme.colorScheme.primaryContainer,
                    CircleShape
                )
        )

        Spacer(modifier = Modifier.height(20.dp))

        LoginTabs(viewModel)

        Spacer(Modifier.height(20.dp))

        // showVerify is only forwarded here; LoginInputLayout hands it on to the code field.
        LoginInputLayout(viewModel, state, showVerify)
    }
}

/**
 * 登录类型标签
 */
@Composable
private fun LoginTabs(vm: LoginVM) {
    // The highlighted tab index lives only in this composable and starts at 0. The first declared
    // LoginType is therefore highlighted at first, whatever state.loginType holds. On each click,
    // vm and this holder are passed to SelectLoginTab.
    val currentTabIndex = rememberSaveable { mutableIntStateOf(0) }
    // Tab order follows the declaration order of LoginType.entries, so an index maps directly to
    // an entry; for example, index 1 is the second declared type.
    val categories = LoginType.entries.toTypedArray()
    TabRow(selectedTabIndex = currentTabIndex.intValue,
        modifier = Modifier
            .fillMaxWidth(0.8f),
        contentColor = MaterialTheme.colorScheme.background,
        indicator = { tabPositions ->
            // 只有当前选项卡索引有效时才显示指示器
            if (currentTabIndex.intValue < tabPositions.size) {
                TabRowDefaults.Indicator(
                    modifier = Modifier.customTabIndicatorOffset(
                        currentTabPosition = tabPositions[currentTabIndex.intValue],
                        indicationWidth = 20.dp
                    )
                )
            }
        },
        divider = {}) {
        // Each tab's click handler and label come from factories given that tab's own index and
        // entry plus the shared index holder. The returned function is invoked in place.
        categories.forEachIndexed { index, category ->
            Tab(
                selected = (currentTabIndex.intValue == index),
                onClick = {
                    SelectLoginTab(index, vm, category, currentTabIndex)()
                },
                modifier = Modifier
                    .height(35.dp)
                    .clip(RoundedCornerShape(35.dp)),
                text = {
                    LoginTabLabel(category, index, currentTabIndex)()
                },
                selectedContentColor = MaterialTheme.colorScheme.onBackground,
                unselectedContentColor = MaterialTheme.colorScheme.secondary,
            )
        }
    }
}

@Composable
fun ColumnScope.VoiceVerifyCode(show: Boolean, getSmsCode: () -> Unit) {
    // Returning early emits nothing, not even the 5dp spacer, so the column closes up in password
    // mode.
    if (!show) return
    Spacer(Modifier.height(5.dp))
    // Modifier order matters here. clip comes before clickable, so the ripple is cut to the 4dp
    // corners. padding comes after clickable, so the padded area is part of the touch target.
    Row(
        modifier = Modifier
            .background(Color.Transparent, RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(4.dp))
            .clickable { getSmsCode() }
            .padding(horizontal = 10.dp, vertical = 5.dp)
    ) {
        Text(
            text = "语音验证码",
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.bodyMedium,
        )
        Icon(
            imageVector = Icons.Rounded.KeyboardArrowRight,
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }
}

/**
 * 登录输入布局
 * @param vm [LoginVM]
 * @param state [LoginState]
 */
@Composable
private fun ColumnScope.LoginInputLayout(
    vm: LoginVM,
    state: LoginState,
    showVerify: () -> Unit
) {
    // The list starts empty until the flow emits. The same list feeds AgreementEntry and is
    // serialised for the register route.
    val agreements by vm.agreements.collectAsState(listOf())

    PhoneTextField(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        value = state.phone,
        onValueChange = { vm.onEvent(LoginEvent.OnPhoneChanged(it)) }
    )
    // Exactly one of the password and code fields is shown. Switching the login type swaps that
    // field while the phone field stays.
    if (state.loginType == LoginType.Password) {
        PasswordTextField(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            value = state.password,
            onValueChange = { vm.onEvent(LoginEvent.OnPasswordChanged(it)) })
    } else {
        // The code field's request action is wired to the showVerify callback from LoginScreen.
        // Its enabled flag and countdown come straight from state.
        CodeTextField(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            value = state.code,
            codeEnabled = state.getCodeEnabled,
            countdownSeconds = state.countdownSeconds,
            onValueChange = { vm.onEvent(LoginEvent.OnCodeChanged(it)) },
            showVerifyDialog = showVerify
        )
    }
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox displays state.agree and sends the new value to the vm after a log line. It
        // keeps showing the old value until the vm updates state.
        Checkbox(
            checked = state.agree,
            onCheckedChange = {
                logE("LoginScreen", "checked:$it")
                vm.onEvent(LoginEvent.OnAgreeChanged(it))
            },
        )
        AgreementEntry(agreements)
    }

    Spacer(modifier = Modifier.height(40.dp))
    val controller = LocalNavController.current
    // Register receives the agreements as JSON under the key agreements. If the flow has not
    // emitted yet, the empty list is serialised.
    LoginButtons(controller, state.loginEnabled, state.loginType == LoginType.Password, {
        controller.navigate(Route.Register, mapOf("agreements" to agreements.toJson()))
    }, {
        vm.onEvent(LoginEvent.Login)
    })
    Spacer(modifier = Modifier.height(30.dp))
}

@Composable
private fun ColumnScope.LoginButtons(
    controller: NavController,
    loginEnabled: Boolean,
    isPasswordLogin: Boolean,
    goRegister: () -> Unit,
    login: () -> Unit = {},
) {
    // Enabled purely from loginEnabled. A tap only forwards to login, which defaults to a no-op.
    Button(
        onClick = { login() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(50.dp),
        enabled = loginEnabled,
        colors = ButtonDefaults.buttonColors(),
    ) {
        Text("登录")
    }
    Spacer(modifier = Modifier.height(5.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 8.dp),
    ) {
        val color = MaterialTheme.colorScheme.primary
        val style = MaterialTheme.typography.bodyMedium

        Text(
            text = "注册账号", //create account
            modifier = Modifier.clickable { goRegister() },
            color = color,
            style = style,
        )

        // The weighted spacer takes all spare width, pinning register to the start and
        // forgot-password to the end.
        Spacer(Modifier.weight(1f))

        // Forgot-password appears only in password mode. Unlike register, it navigates to
        // VerifyPhone with no arguments.
        if (isPasswordLogin) Text(
            text = "忘记密码？",
            modifier = Modifier.clickable {
                controller.navigate(Route.VerifyPhone)
            },
            color = color,
            style = style,
        )
    }
}
