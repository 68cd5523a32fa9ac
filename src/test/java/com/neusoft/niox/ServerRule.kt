/*
 * Test support for app tests: a rule that starts the test API server and resets global login
 * state, the IM login and cached web views, plus a base class that chains this rule outside the
 * compose rule. The chaining means the server is up before MainActivity launches. The helpers
 * drive the UI by text, wait by pumping the main looper, and log in directly through the Api.
 * until is the shared wait: every helper that looks for UI or state calls it, and it fails the
 * test after ten seconds.
 */
package com.neusoft.niox

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import com.neusoft.niox.di.NetworkModule
import com.neusoft.niox.di.curPatientKey
import com.neusoft.niox.di.userDataStore
import kotlinx.coroutines.flow.first
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.account.login.LoginType
import com.neusoft.niox.presentation.global.updateGlobalState
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import com.neusoft.niox.presentation.MainActivity
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.presentation.navigate
import com.neusoft.niox.presentation.web.WebViewHelper
import com.neusoft.niox.utils.NavControllerHolder
import org.junit.Rule
import org.junit.rules.RuleChain
import org.robolectric.shadows.ShadowToast
import com.neusoft.niox.presentation.global.GlobalState
import com.tencent.qcloud.tuicore.TUILogin
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stub.server.ApiServer

/** Runs the replacement API server for one test, with a logged-out app. */
class ServerRule : ExternalResource() {
    /**
     * Set in before; reading it before the rule has run throws.
     */
    lateinit var server: ApiServer

    /**
     * Runs before each test so a previous test's session does not carry over: global state goes
     * back to defaults, the IM session ends and cached WebViews are dropped.
     */
    override fun before() {
        server = ApiServer().start()
        updateGlobalState { GlobalState() }
        TUILogin.logout(null)
        WebViewHelper.webViewHolder.clear()
    }

    override fun after() {
        server.stop()
    }
}

/** A test of the running app: the server, then MainActivity started from the manifest. */
abstract class AppTest {
    val serverRule = ServerRule()
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(serverRule).around(rule)

    /**
     * A getter, so it always reads the server that the current rule started.
     */
    val server get() = serverRule.server

    fun navigate(route: Route, params: Map<String, Any> = mapOf()) =
        rule.runOnUiThread { NavControllerHolder.navController.navigate(route, params) }

    /**
     * Null while the controller has no current destination.
     */
    fun currentRoute(): String? = NavControllerHolder.navController.currentDestination?.route

    fun until(condition: () -> Boolean) = rule.until(condition)

    /**
     * Matches by substring, so a node whose text contains the given text counts.
     */
    fun waitText(text: String) = until { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Types into the screen's text fields, in their order. */
    fun type(vararg texts: String) = texts.forEachIndexed { index, text ->
        if (text.isNotEmpty()) rule.onAllNodes(hasSetTextAction())[index].performTextInput(text)
    }

    fun click(text: String) {
        // Waits for an exact-text node first; onNodeWithText then needs exactly one match, so text
        // shown twice fails the click.
        until { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text).performClick()
    }

    /** Drags the verification slider to its end. */
    fun passSlider() {
        waitText("向右滑动验证")
        // The swipe starts 5px inside the slider and ends far past its right edge over 500 ms, so
        // it reaches the end whatever the slider's width.
        rule.onNodeWithContentDescription("滑动验证").performTouchInput { swipeRight(left + 5f, left + 3000f, 500) }
        rule.waitForIdle()
    }

    fun loggedIn() = globalStateValue.loginInfo.isLoggedIn()

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Logs in at the server and sets the session as the login screen does. */
    fun loginAs(phone: String = "13800000000", password: String = "Passw0rd!") {
        // Calls the server directly rather than through the login screen; if login returns an
        // error, the cast fails the test with a ClassCastException.
        val result = runBlocking { api().login(phone, password, "", LoginType.Password) } as RequestResult.Success
        rule.runOnUiThread { updateGlobalState { it.copy(loginInfo = result.data) } }
        // Waits for the app to choose a current patient after the login info changes.
        until { globalStateValue.curPatient.patientId.orEmpty().isNotEmpty() }
        // The patient is cached, then the pages hear of the login.
        val store = ApplicationProvider.getApplicationContext<android.app.Application>().userDataStore
        // Then waits until the stored current-patient value contains that patient's id.
        until { runBlocking { store.data.first()[curPatientKey] }?.contains(globalStateValue.curPatient.patientId!!) == true }
        // The patient list's own change fetches it once more; let that settle too.
        repeat(20) { until { true }; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
    }
}

/** The app's Api, built as NetworkModule builds it. */
fun api(): Api {
    // Built from the same NetworkModule providers the app uses, so requests go through the same
    // Retrofit setup.
    val retrofit = NetworkModule.provideRetrofit(ApplicationProvider.getApplicationContext())
    return NetworkModule.provideApi(NetworkModule.provideApiService(retrofit))
}

/** Lets the app run until [condition] holds, for at most ten seconds. */
fun ComposeTestRule.until(condition: () -> Boolean) {
    // A time deadline rather than a count of tries, so slow idles use up the same ten seconds.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Settles composition and the main looper before each check.
        waitForIdle()
        if (condition()) return
        // On timeout, the failure message includes the latest toast text to help show why the
        // condition was never reached.
        check(System.currentTimeMillis() < end) { "condition not reached; last toast: ${ShadowToast.getTextOfLatestToast()}" }
        // Advancing the paused looper's clock by 50 ms lets delayed posts run, and the short real
        // sleep gives background threads such as network calls time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}
