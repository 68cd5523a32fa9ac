/*
 * Drives the account screens end to end against the local API server: password and SMS login,
 * registration and password reset. Each test steers the UI through the inherited helpers
 * (navigate, type, click, waitText, until) and then checks the result on both sides. On the app
 * side that means the global state or the data store; on the server side it means the SMS codes it
 * has issued and the users it stores. Login needs the agreement toggle ticked, and codes are only
 * issued after the slider is passed, so every flow runs in that order.
 */
package com.neusoft.niox.account

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.neusoft.niox.AppTest
import com.neusoft.niox.api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.account.login.LoginType
import com.neusoft.niox.di.userDataStore
import com.neusoft.niox.di.userInfoKey
import com.neusoft.niox.presentation.NioxApplication
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.global.GlobalState
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.presentation.global.updateGlobalState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LoginTest : AppTest() {
    private val phone = "13800000000"

    /**
     * Ticks the agreement box; onNode needs exactly one toggleable node on screen, so a second
     * toggle on the page would make the click fail.
     */
    private fun agree() = rule.onNode(isToggleable()).performClick()

    @Test
    fun passwordLoginStoresTheSessionLeavesLoginOnceAndSurvivesARestart() {
        // Login is pushed on top of VerifyPhone, so landing back on VerifyPhone after signing in
        // proves the login screen popped exactly one entry.
        navigate(Route.VerifyPhone)
        navigate(Route.Login)
        waitText("注册账号")
        type(phone, "Passw0rd!")
        // With both fields filled, the button still stays disabled until the agreement is ticked.
        rule.onNodeWithText("登录").assertIsNotEnabled()
        agree()
        rule.onNodeWithText("登录").assertIsEnabled().performClick()
        until { loggedIn() && currentRoute() == Route.VerifyPhone.route }
        val token = globalStateValue.loginInfo.token
        val app = ApplicationProvider.getApplicationContext<NioxApplication>()
        val stored = runBlocking { app.userDataStore.data.first()[userInfoKey] }
        // The persisted user info must carry the same token the global state holds, because that
        // stored copy is what a restart reads back.
        assertTrue(stored!!.contains(token!!))

        // Wiping the global state and running onCreate again acts as a cold start, so the session
        // can only come back from the data store.
        updateGlobalState { GlobalState() }
        app.onCreate()
        assertEquals(token, globalStateValue.loginInfo.token)
    }

    @Test
    fun smsLoginSendsTheCodeOnlyAfterTheSliderAndLogsInWithIt() {
        navigate(Route.Login)
        click("验证码登录")
        type(phone)
        click("获取验证码")
        waitText("解锁发送手机验证码")
        // No code may exist for the phone before the slider is passed; the server records each
        // sent code per phone.
        assertNull(server.smsCodes[phone])
        passSlider()
        until { server.smsCodes[phone] != null }
        type("", server.smsCodes[phone]!!)
        rule.onNodeWithText("登录").assertIsNotEnabled()
        agree()
        click("登录")
        until { loggedIn() }
    }

    @Test
    fun wrongCodeIsRefusedByTheServerWithAToast() {
        navigate(Route.Login)
        click("验证码登录")
        // No code was requested for this phone, so the refusal can only come from the server's
        // answer, which is shown as a toast.
        type(phone, "123456")
        agree()
        click("登录")
        until { lastToast() == "验证码错误" }
        assertTrue(!loggedIn())
    }
}

@RunWith(AndroidJUnit4::class)
class RegisterTest : AppTest() {
    /**
     * Requests a code for phone and passes the slider. Callers do their own waiting, because for
     * an already registered phone the dialog is expected instead of a code.
     */
    private fun getCode(phone: String) {
        type(phone)
        click("获取验证码")
        passSlider()
    }

    @Test
    fun registersThenTheSamePhoneShowsTheAlreadyRegisteredDialog() {
        navigate(Route.Login)
        waitText("用户服务协议")
        click("注册账号")
        waitText("用户服务协议")
        val phone = "13900000001"
        getCode(phone)
        until { server.smsCodes[phone] != null }
        type("", server.smsCodes[phone]!!, "Secret123!", "Secret123!")
        rule.onNode(isToggleable()).performClick()
        click("注册")
        until { currentRoute() == Route.Login.route }
        // Registration returned to login, and the server now holds the account.
        assertNotNull(server.user(phone))

        click("注册账号")
        getCode(phone)
        // Asking for a code for the same phone a second time must now bring up the
        // already-registered dialog.
        waitText("该手机号已被注册，请直接登录")
        click("返回登录")
        until { currentRoute() == Route.Login.route }
    }

    @Test
    fun differentPasswordsAreRefusedWithoutAsking() {
        navigate(Route.Register)
        val phone = "13900000002"
        type(phone, "123456", "Secret123!", "Other123!")
        rule.onNode(isToggleable()).performClick()
        click("注册")
        until { lastToast() == "两次密码不一致" }
        // The mismatch is caught before anything is sent, so the server never creates the account.
        assertNull(server.user(phone))
    }

    @Test
    fun typedPhoneIsStillShownAfterTheScreenIsRecreated() {
        navigate(Route.Register)
        type("13900000003")
        // The typed number has to be shown again after the activity is rebuilt.
        rule.activityRule.scenario.recreate()
        waitText("13900000003")
    }
}

@RunWith(AndroidJUnit4::class)
class ForgotPasswordTest : AppTest() {
    private val phone = "13800000000"

    /**
     * Walks the reset flow up to the new-password form: code request, slider, the issued code,
     * then the next button.
     */
    private fun verifyPhone() {
        navigate(Route.Login)
        navigate(Route.VerifyPhone)
        type(phone)
        click("获取验证码")
        passSlider()
        until { server.smsCodes[phone] != null }
        type("", server.smsCodes[phone]!!)
        click("下一步")
        waitText("请再次输入新密码")
    }

    @Test
    fun newPasswordLogsInAndTheOldOneNoLonger() {
        verifyPhone()
        type("NewPass123", "NewPass123")
        click("确定")
        until { currentRoute() == Route.Login.route }
        runBlocking {
            // The check goes through the API rather than the UI: the new password signs in and the
            // old one is refused.
            assertTrue(api().login(phone, "NewPass123", "", LoginType.Password) is RequestResult.Success)
            assertTrue(api().login(phone, "Passw0rd!", "", LoginType.Password) is RequestResult.Error)
        }
    }

    @Test
    fun passwordBreakingTheStatedRuleIsRefused() {
        verifyPhone()
        type("password", "password")
        click("确定")
        until { lastToast() == "密码长度8-20字符，大写字母、小写字母，数字以及符号至少包含三种" }
        // "password" meets the 8-20 length but uses only lowercase letters, one class where the
        // rule asks for three, so the stored password must stay unchanged.
        assertEquals("Passw0rd!", server.user(phone)!!["password"].asString)
    }
}
