/*
 * Covers the home tab: server-driven banners, notices and features, the feature gate that sends
 * logged-out users to login, patient switching and card binding, and the hospital web tabs. Web
 * pages are checked through the URLs their WebViews hold in WebViewHelper, keyed by WebKey.
 * Several tests edit the server's seed or user records in place before acting, so the app's next
 * fetch sees the changed data. FeatureGroupsTest checks the grouping of features on its own, with
 * no UI.
 */
package com.neusoft.niox.home

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.neusoft.niox.AppTest
import com.neusoft.niox.config.Config
import com.neusoft.niox.model.resp.Feature
import com.neusoft.niox.model.resp.Patient
import com.neusoft.niox.model.resp.convertToFeatureGroups
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.presentation.global.updateGlobalState
import com.neusoft.niox.presentation.web.WebKey
import com.neusoft.niox.presentation.web.WebViewHelper
import com.neusoft.niox.utils.NavControllerHolder
import com.neusoft.niox.utils.ext.createTargetUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeTest : AppTest() {
    /**
     * Finds one patient object inside the stored user's patients array by patientId; first throws
     * if none matches. Gson hands back the array's own objects, so edits to the result change that
     * record.
     */
    private fun patient(id: String) = server.user("13800000000")!!["patients"].asJsonArray.map { it.asJsonObject }
        .first { it["patientId"].asString == id }

    private fun switchTo(name: String) {
        click("切换就诊人")
        waitText("选择就诊人")
        click(name)
    }

    @Test
    fun homeShowsTheServersContentAndAFeatureOpensItsPageAfterLogin() {
        waitText("门诊时间调整通知")
        rule.onNodeWithContentDescription("banner_0").assertExists()
        click("预约挂号")
        until { currentRoute() == Route.Login.route }
        // Goes back from the login screen to home without signing in; the NavController is driven
        // on the UI thread.
        rule.runOnUiThread { NavControllerHolder.navController.popBackStack() }
        loginAs()
        click("预约挂号")
        until { currentRoute()?.startsWith("web") == true }
        val login = globalStateValue.loginInfo
        until { WebViewHelper.webViewHolder[WebKey.Common]?.url?.contains("register/index") == true }
        val url = WebViewHelper.webViewHolder[WebKey.Common]!!.url!!
        // The feature's web URL starts from the base URL and hospital id, then carries the login
        // phone, user id, token and the default patient p1 from the session.
        assertTrue(url.startsWith("${Config.baseUrl}webappbeta/mainModule/register/index?hospId=${Config.hospitalId}"))
        assertTrue(url.contains("loginPhone=13800000000&userId=${login.userId}&token=${login.token}&patientId=p1"))
    }

    @Test
    fun noticeTickerGoesOnAfterARefreshBringsFewerNotices() {
        waitText("门诊时间调整通知")
        // Moving the clock a little over one ticker step advances the ticker from the first notice
        // to the second.
        rule.mainClock.advanceTimeBy(3_100)
        waitText("新院区正式启用")
        // Drops the second notice on the server, then a pull-down from 30% to 95% of the screen
        // height refreshes. With one notice left, the ticker must fall back to the first one
        // rather than stop.
        server.seed["announcements"].asJsonArray.remove(1)
        rule.onRoot().performTouchInput { swipeDown(startY = height * 0.3f, endY = height * 0.95f) }
        waitText("门诊时间调整通知")
    }

    @Test
    fun switchingPatientChangesTheCardAndTheServersDefault() {
        loginAs()
        waitText("门诊号：100200300")
        switchTo("张三")
        // Choosing the patient who is already the default is refused with a toast and changes
        // nothing.
        until { lastToast() == "当前患者与默认患者相同，无需更换" }
        switchTo("张小宝")
        waitText("初次使用，请绑定就诊人")
        // Switching to p2, who has no card, marks p2 as the server's default and also updates the
        // current patient; the bind prompt replaces the card.
        assertEquals(1, patient("p2")["defaultPatient"].asInt)
        assertEquals("p2", globalStateValue.curPatient.patientId)
    }

    @Test
    fun switchingBetweenPatientsWithCardsShowsTheNewPatientsGender() {
        // Giving p2 a card before login makes both patients show a card, so the gender text has to
        // change on a card-to-card switch.
        patient("p2").addProperty("cardNo", "200300400")
        loginAs()
        waitText("张三 男")
        switchTo("张小宝")
        waitText("张小宝 女")
    }

    @Test
    fun visitCodeShowsTheCardNumbersCodesInThreeSizes() {
        loginAs()
        click("出示就诊码")
        waitText("就诊码：100200300")
        rule.onNodeWithContentDescription("BarCode").assertExists()
        // Each size button is pressed in turn, and the QR code must still be shown after the last
        // one.
        listOf("小", "中", "大").forEach { click(it) }
        rule.onNodeWithContentDescription("Qrcode").assertExists()
    }

    /**
     * Runs on a fixed 393x851 dp xhdpi screen. Binding refuses first a missing card type and then
     * a missing card number, each with its own toast, before it adds the card.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w393dp-h851dp-xhdpi")
    fun customBindChecksItsFieldsThenAddsTheCard() {
        loginAs()
        switchTo("张小宝")
        click("初次使用，请绑定就诊人")
        waitText("绑定就诊人")
        click("有院内就诊卡？请选择卡类型在线绑定")
        click("立即绑定")
        until { lastToast() == "请选择卡类型" }
        click("请选择卡类型")
        waitText("医保卡")
        click("医保卡")
        click("立即绑定")
        until { lastToast() == "请输入卡号" }
        // The card number goes into the first editable field on the form.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("55667788")
        click("立即绑定")
        waitText("门诊号：55667788")
        assertEquals("55667788", patient("p2")["cardNo"].asString)
    }

    @Test
    fun cachedPatientIsUsedWhenThePatientsCannotBeFetched() {
        loginAs()
        server.stop()
        // With the server stopped, clearing the current patient forces a reload that can only be
        // answered from the cached p1.
        rule.runOnUiThread { updateGlobalState { it.copy(curPatient = Patient()) } }
        until { globalStateValue.curPatient.patientId == "p1" }
    }

    @Test
    fun hospitalInfoAndAnnouncementTabsLoadTheirPages() {
        click("医院信息")
        until { WebViewHelper.webViewHolder[WebKey.Hospital]?.url != null }
        // Each tab loads exactly its configured URL passed through createTargetUrl, with nothing
        // else appended.
        assertEquals(Config.hospitalInfoUrl.createTargetUrl(), WebViewHelper.webViewHolder[WebKey.Hospital]!!.url)
        click("医院公告")
        until { WebViewHelper.webViewHolder[WebKey.Announcement]?.url != null }
        assertEquals(Config.announcementUrl.createTargetUrl(), WebViewHelper.webViewHolder[WebKey.Announcement]!!.url)
    }
}

class FeatureGroupsTest {
    @Test
    fun featuresAreGroupedInFirstSeenOrderAndSortedByRank() {
        val groups = listOf(
            Feature(groupId = 1, groupName = "服务", name = "b", rank = 2),
            Feature(groupId = 0, name = "pinned", rank = 1),
            Feature(groupId = 1, groupName = "服务", name = "a", rank = 1),
        ).convertToFeatureGroups()
        assertEquals(listOf(1, 0), groups.map { it.groupId })
        assertEquals("服务", groups[0].title)
        assertEquals(listOf("a", "b"), groups[0].features.map { it.name })
    }
}
