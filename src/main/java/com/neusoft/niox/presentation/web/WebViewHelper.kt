/*
 * Builds and tracks the app's WebViews and pushes login state into their pages. init must store a
 * Context first. createWebView then configures a view, wires history callbacks and the
 * callPhoneNative JavaScript bridge, and files the view in webViewHolder under its key. loadUrl
 * maps non-web urls to app target urls before loading. onLogin and onLogout call the page function
 * NativeCallWeb in every held view, with the current or the cleared user info.
 */
package com.neusoft.niox.presentation.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.neusoft.niox.model.IMCustom
import com.neusoft.niox.net.toJson
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.presentation.navigate
import com.neusoft.niox.utils.NavControllerHolder
import com.neusoft.niox.utils.ext.createTargetUrl
import com.neusoft.niox.utils.logE
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

@SuppressLint("StaticFieldLeak")
object WebViewHelper {

    /**
     * Set by init and read by createWebView, so creating a view before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Every created view is stored here, and a repeated key replaces the older view. onLogin and
     * onLogout reach only the views held in this map.
     */
    val webViewHolder: HashMap<WebKey, WebView> = hashMapOf()

    // Non-http(s) urls are turned into the app's target url before loading
    fun loadUrl(
        webView: WebView,
        url: String,
        clearHistory: Boolean = false
    ) {
        val uri = Uri.parse(url)
        val realUrl =
            when (uri.scheme) {
                "http" -> url
                "https" -> url
                else -> url.createTargetUrl()
            }
        logE("WebViewHelper", "url:$url")
        logE("WebViewHelper", "realUrl:$realUrl")
        if (clearHistory) webView.clearHistory()
        webView.loadUrl(realUrl)
    }

    fun init(context: Context) {
        this.context = context
    }

    // 处理H5登录里面的检查和已登陆情况
    fun onLogin() {
        val loginInfo = globalStateValue.loginInfo
        // Values come straight from global state. toJson serializes the wrapper, so the page
        // receives {"name":"sendUserInfos","param":{...}}.
        val params = mapOf(
            "patientId" to globalStateValue.curPatient.patientId,
            "userId" to loginInfo.userId,
            "token" to loginInfo.token,
            "loginPhone" to loginInfo.phoneNo
        )
        val dataBack = mapOf(
            "name" to "sendUserInfos",
            "param" to params
        )
        // trimIndent drops the raw string's blank first and last lines and its shared indent. That
        // leaves a single "javascript:NativeCallWeb(...)" url, which each held view evaluates.
        webViewHolder.forEach {
            it.value.loadUrl(
                """
               javascript:NativeCallWeb(${dataBack.toJson()})
            """.trimIndent()
            )
        }
    }

    // 处理H5登出
    fun onLogout() {
        // Same message shape as onLogin, but every field carries the number -1 in place of real
        // user data.
        val params = mapOf(
            "patientId" to -1,
            "userId" to -1,
            "token" to -1,
            "loginPhone" to -1
        )
        val dataBack = mapOf(
            "name" to "sendUserInfos",
            "param" to params
        )
        webViewHolder.forEach {
            it.value.loadUrl(
                """
               javascript:NativeCallWeb(${dataBack.toJson()})
            """.trimIndent()
            )
        }
    }

    fun createWebView(
        key: WebKey,
        onCanGoBackChanged: (Boolean) -> Unit = {},
        onUrlChanged: (String) -> Unit = {},
        onAfterLoginUrlChanged: (String) -> Unit = {},
        back:(IMCustom) -> Unit = {}
    ): WebView {

        // Built from the Context stored by init, not from any caller's context.
        val webView = WebView(context)

        webView.settings.apply {
            databaseEnabled = true
            // JavaScript must stay enabled for the NativeCallWeb calls and for the callPhoneNative
            // bridge to work.
            javaScriptEnabled = true // 是否允许执行js
            loadWithOverviewMode = true
            useWideViewPort = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            this.setAppCacheEnabled(true)
            setSupportZoom(true) // 看是否是否支持缩放功能
        }// end webView.apply

        webView.setChromeClient()
        // Each history update reports the back state first and then the new url.
        webView.setWebViewClient(
            canGoBackF = { canGoBack, url ->
                onCanGoBackChanged(canGoBack)
                onUrlChanged(url)
            },
        )
        // When CallPhoneNative invokes registerF, the app navigates to Route.Login and hands the
        // given string to onAfterLoginUrlChanged. The caller's back lambda is passed through
        // unchanged.
        val callPhoneNative =
            CallPhoneNative(
                registerF = {
                    NavControllerHolder.navController.navigate(Route.Login)
                    onAfterLoginUrlChanged(it)
                },
                back = back
            )
        // Pages reach this object as window.callPhoneNative.
        webView.addJavascriptInterface(callPhoneNative, "callPhoneNative")

        webViewHolder[key] = webView
        // Returning true consumes every long press, so the view's default long-press handling
        // never runs.
        webView.setOnLongClickListener{return@setOnLongClickListener true}
        return webView
    }

    private fun WebView.setChromeClient() {
        // Installs a chrome client that overrides nothing.
        this.webChromeClient = object : WebChromeClient() {

        }
    }

    private fun WebView.setWebViewClient(
        onTitleChanged: (String) -> Unit = {},
        canGoBackF: (Boolean, String) -> Unit
    ) {
        this.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                logE("WebViewHelper", "onPageStarted:$url")
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                logE("WebViewHelper", "onPageFinished:$url")
                // A null view yields an empty title. createWebView passes no onTitleChanged, so
                // this call does nothing there.
                onTitleChanged(view?.title ?: "")
                super.onPageFinished(view, url)
            }

            override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                logE("WebViewHelper doUpdateVisitedHistory", url ?: "")
                // canGoBack is read when history changes, and a null url is reported as an empty
                // string.
                canGoBackF(view.canGoBack(), url ?: "")
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // 默认方法
                super.onReceivedSslError(view, handler, error)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url?.toString() ?: ""
                logE("WebViewHelper", url)
                when {
                    // Any url starting with "http" already includes https. These urls fall back to
                    // the default handling.
                    url.startsWith("http") || url.startsWith("https") -> {
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                    // tel: links are sent to an ACTION_VIEW intent started from the WebView's own
                    // context. Returning true keeps the WebView from loading them.
                    url.startsWith("tel:") -> {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        this@setWebViewClient.context.startActivity(intent)
                        return true
                    }
                }
                // Other schemes, and a null request (empty url), return false, so the WebView
                // tries to load them itself.
                return false
            }
        }// end webViewClient
    }


}
