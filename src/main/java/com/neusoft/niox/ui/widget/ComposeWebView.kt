package com.neusoft.niox.ui.widget

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun ComposeWebView(url:String){
    val context = LocalContext.current
    // Without a key, the same WebView is kept across recompositions.
    val webView = remember { WebView(context) }
    AndroidView(modifier = Modifier.fillMaxSize(), factory = {
        webView.apply {
            settings.javaScriptEnabled = true
            settings.loadWithOverviewMode = true //是否使用 WebView 中的概述模式
            settings.useWideViewPort = true//是否使用 WebView 中的 Wide Viewport 模式（一种缩放的方式）
            settings.setSupportZoom(true)//是否支持缩放
            webView.webChromeClient = WebChromeClient()
            // With a WebViewClient set, links open inside this view.
            webView.webViewClient = WebViewClient()
        }
    }, update = {
        // Runs after factory and again whenever url changes, so each new url is loaded.
        it.loadUrl(url)
    })

}

@Preview
@Composable
fun ComposeWebViewPreview(){
    ComposeWebView(url = "https://www.baidu.com")
}
