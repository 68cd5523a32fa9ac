/*
 * Renders the "mine" tab: a header with the current patient and a bind/unbind button, then a
 * pull-to-refresh, scrollable list of feature groups whose loading, empty and error states are
 * handled by MultiStateWidget. MineScreen collects state from the view model, turns user actions
 * into MineEvent values (Refresh, Reload, Logout) or navigation to the login route, and owns the
 * logout-confirmation flag. MineScreenContent reads the patient from the shared globalState flow,
 * not from MineState. A group with groupId 0 is drawn as a horizontal pinned row, other groups go
 * to CommonMenuGroupContent, and a feature opens a web page only when its target is non-zero.
 */
package com.neusoft.niox.presentation.main.mine

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.pullrefresh.PullRefreshIndicator
import androidx.compose.material3.pullrefresh.pullRefresh
import androidx.compose.material3.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.neusoft.niox.model.resp.Feature
import com.neusoft.niox.model.resp.FeatureGroup
import com.neusoft.niox.model.resp.Patient
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.global.globalState
import com.neusoft.niox.presentation.LocalNavController
import com.neusoft.niox.presentation.navigate
import com.neusoft.niox.presentation.navigateWeb
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.ConfirmDialog
import com.neusoft.niox.ui.widget.HeaderBgShape
import com.neusoft.niox.ui.widget.NioxImage
import com.neusoft.niox.ui.widget.SetupLifeCycle
import com.neusoft.niox.ui.widget.menu.CommonMenuGroupContent
import com.neusoft.niox.ui.widget.menu.PinFeatureItem
import com.neusoft.niox.ui.widget.multistate.MultiStateWidget

@Composable
fun MineScreen(vm: MineVM = hiltViewModel()) {
    SetupLifeCycle(lifecycleOwner = LocalLifecycleOwner.current, vm = vm)
    val navController = LocalNavController.current
    // The MineState() initial value lets the first frame render default state before the view
    // model's flow emits anything.
    val state by vm.state.collectAsState(MineState())
    
    // This flag lives in the composable, not the view model, so it survives recomposition but
    // resets if the screen leaves composition.
    var showLogoutConfirm by remember { mutableStateOf(false) }
    // Arguments are positional: refresh, reload, login, then logout. The last one only opens the
    // confirmation dialog; the real MineEvent.Logout is sent from the dialog below.
    MineScreenContent(
        state,
        { vm.onEvent(MineEvent.Refresh) },
        { vm.onEvent(MineEvent.Reload) },
        { navController.navigate(Route.Login) },
        { showLogoutConfirm = true })
    // Dismissing clears the flag; confirming sends MineEvent.Logout to the view model.
    ConfirmDialog("确认要退出登录吗？", showLogoutConfirm, { showLogoutConfirm = false }, confirmText = "退出登录", onConfirm = { vm.onEvent(MineEvent.Logout) })
}

@Preview
@Composable
fun MineScreenPreview() {
    NIOXTheme {

    }
}

@Composable
private fun MineScreenContent(state: MineState = MineState(), refresh: () -> Unit, reload: () -> Unit, login: () -> Unit, logout: () -> Unit) {
    // The header patient comes from globalState, so it follows any change to the current patient,
    // independent of this screen's own state.
    val global by globalState.collectAsState()
    // A pull calls refresh, which sends MineEvent.Refresh; the indicator keeps spinning until the
    // view model sets state.refreshing back to false.
    val pullRefreshState = rememberPullRefreshState(state.refreshing, refresh)
    val ctx = LocalContext.current
    val navController = LocalNavController.current
    // Shared by pinned items and normal groups. A target of 0 makes a click do nothing. Null name
    // or url are passed as empty strings, so a feature with target 1 and url null still calls
    // navigateWeb(needLogin, name, "").
    val openMenuUrl = { it: Feature ->
        if (it.target != 0) {//0不能跳转
            navController.navigateWeb(it.needLogin, it.name ?: "", it.url ?: "")
        }
    }

    // pullRefresh sits on the outer Box so the gesture works anywhere on the screen. Children
    // stack in order: background, content, indicator.
    Box(
        Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
    ) {
        // Drawn first with a fixed 290dp height, so the scrolling column paints over it.
        HeaderBgShape(
            Modifier
                .fillMaxWidth()
                .height(290.dp)
        )
        // Insets and the 30dp top gap are applied before verticalScroll, so they shrink the scroll
        // viewport rather than scrolling with the content.
        Column(
            Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(top = 30.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // Both callbacks are passed down; PatientInfo picks one from isLogin.
            PatientInfo(state.isLogin, global.curPatient, logout, login)
            Spacer(Modifier.height(30.dp))
            //用户信息有下半部分
            MultiStateWidget(
                Modifier
                    .weight(1f)
                    .fillMaxWidth(), state.multiState, emptyWidget = { }, reload = reload
            ) {
                Column(
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    // The index counts pinned groups too. With a pinned group first, the first
                    // ordinary group receives index 1.
                    state.featureGroups.forEachIndexed { index, it: FeatureGroup ->
                        if (it.groupId == 0) {//置顶特殊处理
                            // Padding order matters: the first paddings act as outer margins, the
                            // background with rounded corners is drawn inside them, and the last
                            // padding insets the items within that card.
                            LazyRow(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp)
                                    .padding(bottom = 20.dp)
                                    .background(
                                        MaterialTheme.colorScheme.background,
                                        RoundedCornerShape(10.dp)
                                    )
                                    .padding(horizontal = 16.dp, vertical = 15.dp),
                                horizontalArrangement = Arrangement.SpaceEvenly,
                            ) {
                                // Items have no key, so they are tracked by position; a null pic
                                // or name is shown as an empty string.
                                items(it.features) { item ->
                                    //置顶item单独处理
                                    PinFeatureItem(
                                        icon = item.pic ?: "",
                                        title = item.name ?: ""
                                    ) { openMenuUrl(item) }
                                }
                            }
                        } else {
                            CommonMenuGroupContent(it.title, it.features, index = index, onMenuClick = openMenuUrl)
                        }
                    }
                    Spacer(Modifier.height(20.dp))
                }
            }
        }
        //第二个相同的Box内容展示在最顶层
        PullRefreshIndicator(
            state.refreshing, pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

@Preview
@Composable
fun PatientPreview() {
    NIOXTheme { }
}

/**
 * Both the button label and its action depend on isLogin, so they always match.
 */
@Composable
private fun PatientInfo(isLogin: Boolean, patient: Patient, logout: () -> Unit, login: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 36.dp)
            .height(60.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar URL is chosen by isLogin; both images are shown at 56dp with 5dp corners.
        NioxImage(
            if (isLogin) "https://assets.example/3388FF/image/common/avatar/logout.png" else "https://assets.example/3388FF/image/common/avatar/moren.png",
            modifier = Modifier.size(56.dp),
            cornerSize = 5.dp
        )
        Spacer(Modifier.width(15.dp))
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.Start
        ) {
            // A null name or phone shows as an empty line, so a patient with no data leaves the
            // two rows blank.
            Text(
                patient.name ?: "",
                style = MaterialTheme.typography.titleMedium.copy(MaterialTheme.colorScheme.onPrimary)
            )
            Text(
                patient.phoneNo ?: "",
                style = MaterialTheme.typography.bodyMedium.copy(MaterialTheme.colorScheme.onPrimary)
            )
        }
        // Keying remember on isLogin and both callbacks rebuilds the click lambda whenever any of
        // them changes, so a click never calls an outdated callback.
        OutlinedButton(
            onClick = remember(isLogin, logout, login) {
                { if (isLogin) logout() else login() }
            },
            colors = ButtonDefaults.outlinedButtonColors(),
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 5.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.onPrimary),
        ) {
            Text(
                text = if (isLogin) "解除绑定" else "绑定账号",
                style = MaterialTheme.typography.bodyMedium.copy(MaterialTheme.colorScheme.onPrimary)
            )
        }
    }
}

@Preview
@Composable
fun MenuGroupPreview() {
    NIOXTheme { }
}
