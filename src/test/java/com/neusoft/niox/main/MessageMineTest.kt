/*
 * Covers the message and mine tabs and the IM session that follows the app login. Tests act
 * through the UI and then read the server's user record, the data store, the global state and the
 * IM SDK's login state, so each check spans both client and server.
 */
package com.neusoft.niox.main

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.neusoft.niox.AppTest
import com.neusoft.niox.di.userDataStore
import com.neusoft.niox.di.userInfoKey
import com.neusoft.niox.di.txAppId
import androidx.datastore.preferences.core.edit
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.request.ImageRequest
import org.junit.Assert.assertFalse
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.global.GlobalState
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.presentation.web.WebKey
import com.neusoft.niox.presentation.web.WebViewHelper
import com.tencent.qcloud.tuicore.TUILogin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MessageTest : AppTest() {
    /**
     * Category names of the stored user's message groups, in server order.
     */
    private fun groups() = server.user("13800000000")!!["messageGroups"].asJsonArray.map { it.asJsonObject["categoryName"].asString }

    @Test
    fun loggedOutShowsTheLoginPromptWhoseButtonOpensLogin() {
        click("消息")
        waitText("请登录后，查看消息通知")
        click("去登录")
        until { currentRoute() == Route.Login.route }
    }

    @Test
    fun loggedInListsTheServersGroupsAndDeletesOneThere() {
        loginAs()
        click("消息")
        waitText("就诊提醒")
        waitText("缴费通知")
        rule.onNodeWithText("就诊提醒").performTouchInput { longClick() }
        waitText("确定要删除该组消息吗？")
        click("确认")
        // The delete must reach the server, leaving only the payment group, and the list must then
        // drop the deleted row.
        until { groups() == listOf("缴费通知") }
        until { rule.onAllNodesWithText("就诊提醒").fetchSemanticsNodes().isEmpty() }
        click("缴费通知")
        until { WebViewHelper.webViewHolder[WebKey.Common]?.url?.contains("home/messageDetail") == true }
        // The group opens message detail in the common WebView, with its category id c2 last in
        // the query.
        assertTrue(WebViewHelper.webViewHolder[WebKey.Common]!!.url!!.endsWith("&categoryId=c2"))
    }
}

@RunWith(AndroidJUnit4::class)
class MineTest : AppTest() {
    @Test
    fun showsTheServersMenusAndLogsOutEverywhere() {
        // Logout must clear everything: the persisted user info becomes the JSON "{}", the global
        // state returns to its defaults, and IM is logged out.
        loginAs()
        until { TUILogin.isUserLogined() }
        click("我的")
        waitText("我的订单")
        waitText("我的服务")
        click("解除绑定")
        waitText("确认要退出登录吗？")
        click("退出登录")
        until { !loggedIn() && !TUILogin.isUserLogined() }
        val stored = runBlocking { ApplicationProvider.getApplicationContext<android.app.Application>().userDataStore.data.first()[userInfoKey] }
        assertEquals("{}", stored)
        assertEquals(GlobalState(), globalStateValue)
        // A later change of the stored preferences logs no one back in to IM.
        runBlocking { ApplicationProvider.getApplicationContext<android.app.Application>().userDataStore.edit { it.remove(txAppId) } }
        // Twenty idle-and-sleep rounds, about 400 ms, give any collector of the preferences time
        // to react before the check.
        repeat(20) { rule.waitForIdle(); Thread.sleep(20) }
        assertFalse(TUILogin.isUserLogined())
    }

    @Test
    fun avatarFollowsTheLogin() {
        // Records the data of each image request; a copy-on-write list lets the waits read it
        // while the loader appends.
        val requested = java.util.concurrent.CopyOnWriteArrayList<Any>()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Replaces the app-wide Coil loader with one that reports every request start; Coil.reset
        // in finally puts the default loader back for other tests.
        Coil.setImageLoader(ImageLoader.Builder(app).eventListener(object : EventListener {
            override fun onStart(request: ImageRequest) { requested += request.data }
        }).build())
        try {
            click("我的")
            // The logged-out avatar is requested first, and after login the other avatar path must
            // be requested.
            until { requested.any { it.toString().endsWith("avatar/moren.png") } }
            loginAs()
            until { requested.any { it.toString().endsWith("avatar/logout.png") } }
        } finally {
            Coil.reset()
        }
    }
}

@RunWith(AndroidJUnit4::class)
class ImSessionTest : AppTest() {
    @Test
    fun imLogsInAfterTheAppLoginWithTheHospitalsAppIdAndTheLoginsAccount() {
        loginAs()
        until { TUILogin.isUserLogined() }
        // The IM user must be the login's txAccountId, and the SDK app id must be the one set up
        // for the hospital.
        assertEquals(globalStateValue.loginInfo.txAccountId, TUILogin.getLoginUser())
        assertEquals(1400000001, TUILogin.getSdkAppId())
    }
}
