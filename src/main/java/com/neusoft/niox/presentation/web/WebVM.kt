/*
 * Runs one WebView for the web screen. onCreate builds it through WebViewHelper using key, and the
 * helper's callbacks push back-navigation and finish requests into the state flow and record
 * lastUrl and afterLoginUrl. onResume reloads lastUrl into an empty view, the init coroutine
 * reloads once after login, and onDestroy unregisters and destroys the view. Set key before
 * onCreate, because it is read only when the view is created.
 */
package com.neusoft.niox.presentation.web

import androidx.lifecycle.viewModelScope
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.model.IMCustom
import com.neusoft.niox.presentation.global.globalState
import com.tencent.smtt.sdk.WebView
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update

@HiltViewModel
open class WebVM @Inject constructor(

) : BaseViewModel() {

    // 将WebView暴露给UI层
    var webView: WebView? = null
    var key: WebKey = WebKey.Common
    var lastUrl = ""
    var afterLoginUrl = ""

    private val _state = MutableStateFlow(WebState())
    /**
     * shareIn keeps no replay, so a collector sees only updates made after it subscribes, not the
     * current WebState.
     */
    val state: SharedFlow<WebState> = _state
        .shareIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed()
        )

    init {
        launch {
            // 登录成功后刷新页面
            globalState.collectLatest { globalState ->
                if (globalState.loginInfo.isLoggedIn() && afterLoginUrl.isNotEmpty()) {
                    // Runs on the first global state emission after the login the page asked for.
                    afterLoginUrl = ""
                    webView?.reload()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // 创建WebView实例
        if (webView == null) {
            webView = WebViewHelper.createWebView(
                key = key,
                onCanGoBackChanged = { canGoback ->
                    _state.update { it.copy(canGoBack = canGoback) }
                },
                onUrlChanged = { lastUrl = it },
                onAfterLoginUrlChanged = { afterLoginUrl = it },
                back = { imCustom ->
                    _state.update { it.copy(needFinishAct = true, imCustom = imCustom) }
                }
            )
            _state.update { it.copy(webView = webView) }
        }
    }

    override fun onResume() {
        super.onResume()
        // 恢复WebView
        webView?.let {
            // A null URL counts as empty, so only a view with nothing loaded is pointed back at
            // lastUrl.
            if ((it.url ?: "").isEmpty()) {
                WebViewHelper.loadUrl(it, lastUrl)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 销毁WebView, and let the helper's login and logout scripts forget it
        webView?.let { WebViewHelper.webViewHolder.remove(key, it) }
        webView?.destroy()
        // Clearing the field makes later onResume calls and login reloads do nothing.
        webView = null
    }

    fun onEvent(event: WebEvent) {

    }
}
