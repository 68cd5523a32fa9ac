/*
 * Exercises the consultation chat and its IM widgets outside the main navigation. ChatTest
 * launches ChatAct directly with a serialized ChatInfo and reaches into the classic view tree for
 * the ChatView, while the doctor name and timer are read through Compose semantics. The server
 * answers with the consultation details and counts the notices for sent messages. CustomCardsTest
 * renders each custom card through the chat's parser and holders without an activity, and
 * CallStateTest checks that the call view models share state.
 */
package com.neusoft.niox.im

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import androidx.datastore.preferences.core.edit
import androidx.test.platform.app.InstrumentationRegistry
import com.neusoft.niox.ServerRule
import com.neusoft.niox.api
import com.neusoft.niox.di.txAppId
import com.neusoft.niox.di.userDataStore
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.account.login.LoginType
import com.neusoft.niox.presentation.global.updateGlobalState
import com.tencent.qcloud.tuicore.TUILogin
import kotlinx.coroutines.runBlocking
import com.neusoft.niox.config.Config
import com.neusoft.niox.net.toJson
import com.neusoft.niox.presentation.im.ChatAct
import com.neusoft.niox.presentation.im.ChatInfo
import com.neusoft.niox.presentation.web.WebAct
import com.neusoft.niox.until
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView
import com.tencent.qcloud.tuikit.tuichat.neusoft.NeusoftCustomDirectionBean
import com.tencent.qcloud.tuikit.tuichat.neusoft.NeusoftCustomDirectionHolder
import com.tencent.qcloud.tuikit.tuichat.neusoft.NeusoftCustomMessageBean
import com.tencent.qcloud.tuikit.tuichat.neusoft.NeusoftCustomMessageHolder
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser
import com.tencent.qcloud.tuikit.tuicallkit.state.TUICallState
import com.tencent.qcloud.tuikit.tuicallkit.viewmodel.root.GroupCallViewModel
import com.tencent.qcloud.tuikit.tuicallkit.viewmodel.root.SingleCallViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Collects every view of type in this subtree, depth first with the receiver before its children;
 * a leaf that does not match yields an empty list.
 */
fun <T : View> View.find(type: Class<T>): List<T> =
    (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
        ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).find(type) } } ?: emptyList())

/**
 * Texts of all TextViews and their subclasses below this view, in the same depth-first order,
 * which lets the card tests count how often a label appears.
 */
fun View.texts(): List<String> = find(TextView::class.java).map { it.text.toString() }

@RunWith(AndroidJUnit4::class)
class ChatTest {
    @get:Rule
    val serverRule = ServerRule()

    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Launches ChatAct for one consultation and group with a fixed doctor id, waits for the
     * ChatView, and hands the live activity and the first ChatView to test. With recreate, the
     * activity reference is fetched again because the old instance is gone. The scenario is closed
     * when test returns or throws.
     */
    private fun chat(consultId: String, groupId: String, recreate: Boolean = false, test: (Activity, ChatView) -> Unit) {
        val intent = Intent(app, ChatAct::class.java).putExtra("chatInfo", ChatInfo(groupId, "d9", consultId).toJson())
        ActivityScenario.launch<ChatAct>(intent).use { scenario ->
            lateinit var activity: Activity
            scenario.onActivity { activity = it }
            rule.until { activity.window.decorView.find(ChatView::class.java).isNotEmpty() }
            if (recreate) {
                scenario.recreate()
                scenario.onActivity { activity = it }
                rule.until { activity.window.decorView.find(ChatView::class.java).isNotEmpty() }
            }
            // The chat joins the activity 100 ms after its view is built.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            test(activity, activity.window.decorView.find(ChatView::class.java).first())
        }
    }

    /**
     * Substring match across all Compose nodes; true as soon as one node contains text.
     */
    private fun hasText(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun showsTheDoctorAndTimeLeftAndReportsEachSentMessage() = chat("9001", "@TGS#consult9001") { _, chatView ->
        rule.until { hasText("李医生") && hasText("剩余问诊时间 01:") }
        assertEquals(View.VISIBLE, chatView.inputLayout.visibility)
        repeat(2) {
            chatView.inputLayout.textInput.setText("还是头疼")
            chatView.inputLayout.sendButton.performClick()
        }
        // The server counts one notice per sent message, so two sends must bring the count to 2.
        rule.until { serverRule.server.noticeFlags["9001"] == 2 }
        // The last entry in the conversation carries the typed text in extra.
        assertEquals("还是头疼", ChatPresenter.conversation("@TGS#consult9001").last().extra)
    }

    /**
     * Consultation 9002 is over, so the end notice appears and the input bar is removed from the
     * layout.
     */
    @Test
    fun endedConsultationHidesTheInput() = chat("9002", "@TGS#consult9002") { _, chatView ->
        rule.until { hasText("此次咨询已结束") && chatView.inputLayout.visibility == View.GONE }
    }

    @Test
    fun recreatedChatStillShowsTheConsultation() = chat("9001", "@TGS#consult9001", recreate = true) { _, _ ->
        rule.until { hasText("李医生") }
    }

    @Test
    fun imLoginIsCheckedAgainOnEachResume() {
        // Signs in through the API and writes the IM app id to the data store, so the chat has a
        // session and an app id to log in to IM with.
        val login = runBlocking { api().login("13800000000", "Passw0rd!", "", LoginType.Password) } as RequestResult.Success
        updateGlobalState { it.copy(loginInfo = login.data) }
        runBlocking { app.userDataStore.edit { it[txAppId] = "1400000001" } }
        chat("9002", "@TGS#consult9002") { activity, _ ->
            rule.until { TUILogin.isUserLogined() }
            // After a forced IM logout, pausing and resuming the activity on the main thread must
            // log in again.
            TUILogin.logout(null)
            InstrumentationRegistry.getInstrumentation().run {
                runOnMainSync { callActivityOnPause(activity); callActivityOnResume(activity) }
            }
            rule.until { TUILogin.isUserLogined() }
        }
    }

    @Test
    fun medicationActionOpensTheApplicationPageAndTheCardComesBackIntoTheChat() =
        chat("9001", "@TGS#consult9001") { activity, chatView ->
            chatView.inputLayout.moreButton.performClick()
            chatView.inputLayout.morePanel.find(Button::class.java).first { it.text == "用药申请" }.performClick()
            // The web activity is only recorded by the shadow, not launched, so its intent can be
            // read here.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(WebAct::class.java.name, started.component!!.className)
            assertEquals(Config.medicalApply, started.getStringExtra("path"))
            // Gson reads the extras as a map of strings, so the exact consultId and groupId pair
            // is compared.
            assertEquals(mapOf("consultId" to "9001", "groupId" to "@TGS#consult9001"), Gson().fromJson(started.getStringExtra("extraParams"), Map::class.java))

            val card = """{"customType":"4028","consultId":"9001"}"""
            val before = ChatPresenter.conversation("@TGS#consult9001").size
            // A SendMedicalCard broadcast with the card in data must append exactly one message,
            // and its custom data must equal the card JSON byte for byte.
            app.sendBroadcast(Intent("com.neusoft.niox.SendMedicalCard").putExtra("data", card))
            rule.until { ChatPresenter.conversation("@TGS#consult9001").size == before + 1 }
            assertEquals(card, String(ChatPresenter.conversation("@TGS#consult9001").last().v2TIMMessage.customElem.data))
        }
}

@RunWith(AndroidJUnit4::class)
class CustomCardsTest {
    /**
     * Parent used only to inflate item views; it is never attached to a window.
     */
    private val parent = FrameLayout(ApplicationProvider.getApplicationContext())

    /**
     * Wraps json as a custom IM message and parses it into a chat bean; the !! fails the test when
     * the parser returns null.
     */
    private fun bean(json: String) = ChatMessageParser.parseMessage(V2TIMManager.getMessageManager().createCustomMessage(json.toByteArray(), "", null))!!

    /**
     * Lays out the card for json in a fresh item view and returns its texts. Direction cards are
     * laid out twice, the second time with groupId set, so the 4028 card can show the group. Any
     * other bean type fails.
     */
    private fun drawn(json: String): List<String> {
        val view = MessageBaseHolder.createItemView(parent)
        when (val bean = bean(json)) {
            is NeusoftCustomMessageBean -> NeusoftCustomMessageHolder(view).layoutViews(bean, 0)
            is NeusoftCustomDirectionBean -> NeusoftCustomDirectionHolder(view).apply {
                layoutViews(bean, 0)
                layoutViews(bean.also { it.groupId = "@TGS#g1" }, 0)
            }
            else -> error("not a custom card: $json")
        }
        return view.texts()
    }

    @Test
    fun eachCardTypeDrawsItsCardAndOthersAreNotSupported() {
        val cards = mapOf(
            """{"businessID":"custom_neusoft","customType":4000}""" to "服务开始",
            """{"businessID":"custom_neusoft","customType":4004}""" to "服务结束",
            """{"businessID":"custom_neusoft","customType":4030}""" to "服务评价",
            """{"businessID":"custom_neusoft","msgType":1,"patientDisease":["偏头痛"]}""" to "疑似疾病：偏头痛",
            """{"businessID":"custom_neusoft","msgType":2}""" to "就诊提示",
            """{"businessID":"custom_neusoft","msgType":3}""" to "服务结束",
            """{"businessID":"custom_neusoft","customType":4999}""" to "[不支持的消息类型]",
            """{"businessID":"custom_neusoft_direction","customType":4026}""" to "处方已完成",
            """{"businessID":"custom_neusoft_direction","customType":4028}""" to "群组：@TGS#g1",
            """{"businessID":"custom_neusoft_direction","customType":4032,"question1":"头疼多久了？"}""" to "头疼多久了？",
            """{"businessID":"custom_neusoft_direction","customType":1}""" to "[不支持的消息类型]",
        )
        cards.forEach { (json, text) ->
            val texts = drawn(json)
            // Exactly one occurrence is required, so a label drawn twice by the repeated layout
            // also fails; json serves as the failure message.
            assertEquals(json, 1, texts.count { it == text })
        }
        // A 4032 card without question1 still draws, with the assistant heading as its first text.
        assertEquals("咨询小助手", drawn("""{"businessID":"custom_neusoft_direction","customType":4032}""").first())
    }
}

class CallStateTest {
    @Test
    fun callViewModelsHoldTheSharedCallState() {
        val state = TUICallState.instance
        val group = GroupCallViewModel()
        val single = SingleCallViewModel()
        assertSame(state.selfUser.get().callStatus, group.callStatus)
        assertSame(state.selfUser.get().callRole, single.callRole)
        assertSame(state.mediaType, group.mediaType)
        assertSame(state.isShowFullScreen, single.isShowFullScreen)
    }
}
