/*
 * Shows a web page under an app bar. WebScreen builds the target URL from path and extraParams,
 * stores it on the view model, binds the view model to the lifecycle and collects its WebState.
 * WebContent sends system back presses into WebView history while state.canGoBack holds, and draws
 * nothing until a WebView exists. The app bar's back button uses web history when the WebView can
 * go back, and otherwise navigates up.
 */
package com.neusoft.niox.presentation.web

import com.neusoft.niox.utils.ext.createTargetUrl
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imeNestedScroll
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.neusoft.niox.presentation.LocalNavController
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.NioxAppBar
import com.neusoft.niox.ui.widget.NioxAppBarDefaults
import com.neusoft.niox.ui.widget.SetupLifeCycle
import com.tencent.smtt.sdk.WebView

@Composable
@Preview
internal fun WebContentPreview() {
    NIOXTheme { Surface { WebContent(state = WebState(), showBackArrow = false, title = "NIO X 服務") } }
}

@Composable
fun WebScreen(title: String = "", path: String = "", extraParams: Map<String, Any?> = mapOf(), viewModel: WebVM = hiltViewModel()) {
    // Reassigned on every recomposition, so it always reflects the current path and extraParams.
    viewModel.lastUrl = path.createTargetUrl(extraParams)

    SetupLifeCycle(lifecycleOwner = LocalLifecycleOwner.current, vm = viewModel)
    // The state is an empty WebState until the flow emits, and WebContent draws nothing while its
    // webView is null.
    val state = viewModel.state.collectAsState(initial = WebState()).value
    WebContent(state = state, showBackArrow = true, title = title)
}


@OptIn(ExperimentalLayoutApi::class)
@Composable
fun WebContent(state: WebState, showBackArrow: Boolean, title: String) {

    // Shared by the system back handler and the app bar, and does nothing when there is no
    // WebView.
    val webAppBarBackUnit: () -> Unit = {
        state.webView?.also { webView ->
            webView.goBack()
        }
    }

    BackHandler(enabled = state.canGoBack) { webAppBarBackUnit() }
    if (state.webView == null) return


    // The early return above makes the non-null assertion in the factory hold, and the factory
    // runs only when the view is first created.
    Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
        WebAppBar(showBackArrow = showBackArrow, title = title, webView = state.webView, backAction = webAppBarBackUnit)
    }, containerColor = MaterialTheme.colorScheme.primary) { paddingValues ->
        AndroidView(factory = {
            state.webView!!
        }, modifier = Modifier.fillMaxSize().padding(paddingValues).imePadding().imeNestedScroll())
    }
}

@Composable
fun WebAppBar(showBackArrow: Boolean, title: String, webView: WebView?, backAction: () -> Unit) {

    val nav = LocalNavController.current
    // Asks the WebView itself at click time, not state.canGoBack.
    val unit: () -> Unit = {
        if (webView != null && webView.canGoBack()) {
            backAction()
        } else {
            nav.navigateUp()
        }
    }

    // One handler serves both onBack and the icon, so onBack still uses it when the arrow is
    // hidden.
    NioxAppBar(
        title = title,
        onBack = unit,
        navigationIcon = {
            if (showBackArrow) NioxAppBarDefaults.DefaultNavigationIcon(onBackPressed = unit) else NioxAppBarDefaults.EmptyBackArrow()
        },
        actions = {},
    )
}
