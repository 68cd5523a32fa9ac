/*
 * A callable that reloads its WebView, or does nothing when that WebView is null.
 */
package com.neusoft.niox.presentation.web

import com.tencent.smtt.sdk.WebView

internal class WebAppBarReload(private val webView: WebView?) : () -> Unit {
    override fun invoke() {
        webView?.reload()
    }
}
