/*
 * Holds the web screen's WebView, whether it can go back, and a request to finish with an IMCustom
 * value.
 */
package com.neusoft.niox.presentation.web

import com.neusoft.niox.model.IMCustom
import com.tencent.smtt.sdk.WebView

data class WebState(
    var webView: WebView? = null,
    var canGoBack: Boolean = false,
    var needFinishAct: Boolean = false,
    var imCustom: IMCustom = IMCustom()
)
