/*
 * Robolectric tests of the bridge through which a web page calls the app. Each test opens a page
 * and takes the object registered on its platform WebView as callPhoneNative. It posts that object
 * the JSON a page script would send, then checks the app's answer: the route shown, the activity
 * started, a reload or a broadcast. bridge throws while webViewHolder has no view for its key, so
 * every test first waits for the page's URL.
 */
package com.neusoft.niox.web

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.neusoft.niox.AppTest
import com.neusoft.niox.model.IMCustom
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.navigateWeb
import com.neusoft.niox.utils.NavControllerHolder
import com.neusoft.niox.presentation.im.ChatAct
import com.neusoft.niox.presentation.im.ChatInfo
import com.neusoft.niox.presentation.web.CallPhoneNative
import com.neusoft.niox.presentation.web.WebAct
import com.neusoft.niox.presentation.web.WebKey
import com.neusoft.niox.presentation.web.WebViewHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The platform WebView inside an X5 one. */
fun systemWebView(view: View): android.webkit.WebView = view as? android.webkit.WebView
    ?: (view as ViewGroup).let { group -> (0 until group.childCount).firstNotNullOf { runCatching { systemWebView(group.getChildAt(it)) }.getOrNull() } }

/** The bridge the page of [key] was given, called as the page calls it. */
fun bridge(key: WebKey): CallPhoneNative =
    shadowOf(systemWebView(WebViewHelper.webViewHolder[key]!!)).getJavascriptInterface("callPhoneNative") as CallPhoneNative

/**
 * The values are always strings, so message("a", "k" to "v") gives {"name":"a","param":{"k":"v"}}.
 */
fun message(name: String, vararg param: Pair<String, String>) = Gson().toJson(mapOf("name" to name, "param" to mapOf(*param)))

@RunWith(AndroidJUnit4::class)
class WebBridgeTest : AppTest() {
    // Waits for the Common page's URL to hold the path, so that bridge(WebKey.Common) has a view
    // to search. Until the view and its URL exist, the ?. chain gives null, which == true reads as
    // false.
    private fun openPage() {
        navigate(Route.Web, mapOf("title" to "预约挂号", "path" to "/register/index"))
        until { WebViewHelper.webViewHolder[WebKey.Common]?.url?.contains("register/index") == true }
    }

    @Test
    fun loginNeededOpensLoginAndThePageReloadsAfterIt() {
        openPage()
        bridge(WebKey.Common).postMessage(message(CallPhoneNative.LOGIN, "url" to "/register/index"))
        until { currentRoute() == Route.Login.route }
        loginAs()
        // reloadInvocations counts reload() calls on the shadowed WebView, so this passes only if
        // the page is reloaded after the login.
        until { shadowOf(systemWebView(WebViewHelper.webViewHolder[WebKey.Common]!!)).reloadInvocations > 0 }
    }

    @Test
    fun anAddressWithItsOwnQueryAndTitleReachThePageWhole() {
        // Both the title and the path hold &, and the path carries its own query, so the check
        // below fails if the address is cut at &.
        rule.runOnUiThread { NavControllerHolder.navController.navigateWeb(false, "检查&检验", "/report/index?type=1&from=home") }
        until { WebViewHelper.webViewHolder[WebKey.Common]?.url?.contains("report/index") == true }
        assertTrue(WebViewHelper.webViewHolder[WebKey.Common]!!.url!!.contains("report/index?type=1&from=home"))
        waitText("检查&检验")
    }

    @Test
    fun openConsultationStartsTheChatWithItsIds() {
        openPage()
        bridge(WebKey.Common).postMessage(message(CallPhoneNative.OPEN_CONSULT, "groupId" to "@TGS#consult9001", "docId" to "d9", "consultId" to "9001"))
        rule.waitForIdle()
        // nextStartedActivity returns and removes the next intent Robolectric recorded as started,
        // and waitForIdle first lets queued main-thread work run.
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(ChatAct::class.java.name, started.component!!.className)
        // chatInfo holds JSON, so decoding it and comparing by equals checks all three ids
        // together.
        assertEquals(ChatInfo("@TGS#consult9001", "d9", "9001"), Gson().fromJson(started.getStringExtra("chatInfo"), ChatInfo::class.java))
    }

    @Test
    fun openHistoryOpensTheConsultationsHistory() {
        openPage()
        bridge(WebKey.Common).postMessage(message(CallPhoneNative.OPEN_CONSULT_HISTORY, "consultId" to "9001"))
        until { currentRoute() == Route.ChatHistory.route }
        waitText("请问头疼持续多久了？")
    }

    @Test
    fun medicationPageAnswerIsBroadcastOnceAndClosesThePage() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WebAct::class.java)
            .putExtra("path", "/followUpPrescribing/medicationApplication")
            .putExtra("title", "用药申请")
            .putExtra("extraParams", Gson().toJson(mapOf("consultId" to "9001", "groupId" to "@TGS#consult9001")))
        // WebAct is launched straight from an intent. The wait below expects extraParams to be
        // appended to the page's query as &key=value pairs in map order, under WebKey.Special.
        ActivityScenario.launch<WebAct>(intent).use { scenario ->
            until { WebViewHelper.webViewHolder[WebKey.Special]?.url?.endsWith("&consultId=9001&groupId=@TGS#consult9001") == true }
            val card = IMCustom(customType = "4028", consultId = "9001")
            // The card travels as a JSON string inside the param map, so it is encoded twice.
            bridge(WebKey.Special).postMessage(message(CallPhoneNative.SEND_IM_CUSTOM, "sendIMCustom" to Gson().toJson(card)))
            until { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).broadcastIntents.isNotEmpty() }
            // The extra idle passes after the first broadcast let any duplicate be sent before the
            // count is checked.
            repeat(3) { rule.waitForIdle() }
            val sent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).broadcastIntents
            assertEquals(1, sent.size)
            assertEquals("com.neusoft.niox.SendMedicalCard", sent[0].action)
            // An explicit package limits delivery to this app.
            assertEquals(ApplicationProvider.getApplicationContext<android.app.Application>().packageName, sent[0].`package`)
            assertEquals(card, Gson().fromJson(sent[0].getStringExtra("data"), IMCustom::class.java))
            scenario.onActivity { assertEquals(true, it.isFinishing) }
        }
    }
}
