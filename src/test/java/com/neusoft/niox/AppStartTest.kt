/*
 * Robolectric UI tests of the started app against the test API server. They check that the home
 * tab shows server content, that each bottom tab opens its screen and each web tab loads a URL,
 * and that the toast shows each message set on it, even an unchanged repeat.
 */
package com.neusoft.niox

import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.neusoft.niox.presentation.toast
import com.neusoft.niox.presentation.web.WebKey
import com.neusoft.niox.presentation.web.WebViewHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class AppStartTest : AppTest() {
    @Test
    fun startsOnTheHomeTabWithTheServersContentAndEachTabOpensItsScreen() {
        waitText("预约挂号")
        rule.onNodeWithText("就医服务").assertExists()
        mapOf("消息" to "请登录后，查看消息通知", "我的" to "我的订单", "首页" to "预约挂号").forEach { (tab, text) ->
            click(tab)
            waitText(text)
        }
        // A web tab counts as opened once its WebView in webViewHolder has a URL.
        listOf("医院信息" to WebKey.Hospital, "医院公告" to WebKey.Announcement).forEach { (tab, key) ->
            click(tab)
            until { WebViewHelper.webViewHolder[key]?.url != null }
        }
    }

    @Test
    fun eachMessageSetOnToastIsShownEvenWhenRepeated() {
        val shown = ShadowToast.shownToastCount()
        rule.runOnUiThread {
            // The same text is set twice in a row, and the test expects two toasts, one for each
            // assignment.
            toast.value = "请输入正确的手机号"
            toast.value = "请输入正确的手机号"
        }
        until { ShadowToast.shownToastCount() == shown + 2 }
    }
}
