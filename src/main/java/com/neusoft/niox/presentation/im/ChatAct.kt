/*
 * Hosts a group chat screen: it reads a JSON "chatInfo" extra, passes it to ChatVM through an Init
 * event, and renders a top bar, a consultation countdown line and an embedded ChatFrag whose
 * ChatView comes from the TUIKit chat library. The ChatView reference is shared state. The
 * fragment's afterInit callback sets it, the broadcast receiver and Content read it, and onDestroy
 * clears it. A receiver registered in onCreate and removed in onDestroy forwards SendMedicalCard
 * payloads to that view as custom messages. Each resume re-keys an effect that asks the view model
 * for a login check, and each sent message is reported through vm.reportAfterMessageSent.
 */
package com.neusoft.niox.presentation.im

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.neusoft.niox.config.Config
import com.neusoft.niox.net.toJson
import com.neusoft.niox.presentation.web.WebAct
import com.neusoft.niox.receiver.IMBroadcastReceiver
import com.neusoft.niox.receiver.IMBroadcastType
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.NioxAppBar
import com.neusoft.niox.ui.widget.SetupLifeCycle
import com.neusoft.niox.utils.MessageUtil
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs
import com.tencent.qcloud.tuikit.tuichat.neusoft.setShow
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class ChatAct : Hilt_ChatAct() {

    /**
     * Stays null until the fragment's afterInit runs, so anything that reads it must tolerate
     * null.
     */
    private var chatView: ChatView? = null
    /**
     * The receiver checks the type again even though its filter only matches the SendMedicalCard
     * action; any other type is ignored.
     */
    private val imBroadcast = IMBroadcastReceiver { type, data ->
        if (type == IMBroadcastType.SendMedicalCard) {
            // A medical card that arrives before the chat view exists is dropped, not queued.
            chatView?.run {
                MessageUtil.sendCustomMessage(this, data)
            }
        }
    }

    /**
     * onResume 时更新, 用于触发登录状态检查
     */
    var lastResumeTime by mutableLongStateOf(0L)


    /**
     * Shows TopBar and RemainTime with fixed sample values, and a labeled box where the chat
     * fragment would appear.
     */
    @Preview
    @Composable
    fun ChatPreview() {
        NIOXTheme {
            Column {
                val state = ChatState("医生名字", "11:59:59", chatInfo = ChatInfo("2342342"))
                TopBar(state.docName)
                RemainTime(state)
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.primaryContainer),
                    contentAlignment = Alignment.Center
                ) {
                    Text("我是聊天的fragment, 参考Content组件")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A new timestamp changes the key of the login-check effect in setContent, which makes it
        // run again.
        lastResumeTime = System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The registration must
        // stay paired with unregisterReceiver in onDestroy.
        registerReceiver(
            imBroadcast,
            IntentFilter(IMBroadcastType.SendMedicalCard.action),
            Context.RECEIVER_NOT_EXPORTED
        )

        val json = intent.getStringExtra("chatInfo")
        // A missing or empty extra becomes "{}", so Gson parses an empty object instead of blank
        // input.
        val chatInfo = Gson().fromJson((json ?: "").ifEmpty { "{}" }, ChatInfo::class.java)

        setContent {
            NIOXTheme {
                val vm: ChatVM = hiltViewModel()
                SetupLifeCycle(LocalLifecycleOwner.current, vm)

                val view = LocalView.current
                val primary = MaterialTheme.colorScheme.primary
                // The Unit key means the status bar color and the Init event run only once while
                // this composition lives, not on every recomposition.
                LaunchedEffect(Unit) {
                    (view.context as Activity).window.statusBarColor = primary.toArgb()
                    vm.onEvent(ChatEvent.Init(chatInfo))
                }

                // Keyed on lastResumeTime, an observed state, so the login check runs again after
                // each resume.
                LaunchedEffect(lastResumeTime) {
                    vm.onEvent(ChatEvent.CheckLoginState)
                }

                // Asks for RECORD_AUDIO on first composition. The callback is empty, so the grant
                // result does not change this screen.
                MicrophonePermission {
                }

                // ChatState() is shown until the view model emits, and Content draws nothing while
                // its chatId is empty.
                val state by vm.state.collectAsState(initial = ChatState())

                Column {
                    TopBar(state.docName)
                    RemainTime(state)
                    Content(state) {
                        vm.reportAfterMessageSent()
                    }
                }
            }
        }
        lifecycleScope.launch {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This must run before the activity is gone, or the registered receiver would outlive it.
        unregisterReceiver(imBroadcast)
        // Clearing the field stops the activity from holding the fragment's view after destroy.
        this.chatView = null
    }

    @Composable
    fun TopBar(title: String) {
        NioxAppBar(
            title = title,
            onBack = { onBackPressedDispatcher.onBackPressed() }
        )
    }

    /**
     * When the consultation is not over, the line shows the countdown between two prompt texts;
     * for example, "11:59:59" appears in the error color between "剩余问诊时间 " and " 如需帮助请尽快提问". When
     * isEnd() is true, only the ended message is shown, in the error color.
     */
    @Composable
    fun RemainTime(state: ChatState) {
        Column {
            val colorScheme = MaterialTheme.colorScheme
            val str = buildAnnotatedString {
                when (state.isEnd()) {
                    false -> {
                        withStyle(SpanStyle(color = colorScheme.onBackground)) {
                            append("剩余问诊时间 ")
                        }
                        withStyle(SpanStyle(color = colorScheme.error)) {
                            append(state.countdown)
                        }
                        withStyle(SpanStyle(color = colorScheme.onBackground)) {
                            append(" 如需帮助请尽快提问")
                        }
                    }

                    else -> {
                        withStyle(SpanStyle(color = colorScheme.error)) {
                            append("此次咨询已结束")
                        }
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(40.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Text(
                    text = str,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }

    @Composable
    fun Content(state: ChatState, onMessageSent: (TUIMessageBean?) -> Unit) {
        // Returning early also skips AndroidView, so the fragment is not added until a chat id is
        // known.
        if (state.chatInfo.chatId.isEmpty()) return


        // Because it is remembered, every recomposition reuses the same fragment instance and tag
        // instead of creating a new fragment.
        val myFrag by remember { mutableStateOf(ChatFrag()) }
        val nowFragTag by remember { mutableStateOf(myFrag.javaClass.name) }

        fun setupChat() {
            // Once afterInit has stored the view, later recompositions skip configuration. Until
            // then, each recomposition sets the arguments, presenter and callbacks again on the
            // same fragment.
            if (chatView != null) return
            myFrag.apply {
                val chatInfo = GroupInfo()
                chatInfo.id = state.chatInfo.chatId
                // Video and audio calls are switched off in the shared general config before the
                // fragment is added.
                val generalConfig = TUIChatConfigs.getGeneralConfig()
                generalConfig.isEnableVideoCall = false
                generalConfig.isEnableAudioCall = false

                arguments = bundleOf("chatInfo" to chatInfo)
                presenter = GroupChatPresenter().apply {
                    initListener()
                }
                // The click captures the state of this composition, so it uses the consultation id
                // and chat id from the state at setup time.
                onMedicalReplyClick = {
                    goMedicalApply(state.chatInfo.consultationId, state.chatInfo.chatId)
                }
                // This callback publishes the fragment's chat view to the activity, syncs input
                // visibility and wires message-sent reporting. It is the only place chatView is
                // assigned.
                afterInit = {
                    this@ChatAct.chatView = chatView
                    // The state may have ended before the chat view existed.
                    chatView.inputLayout.setShow(!state.isEnd())
                    chatView.setOnMessageSentSuccessListener { message ->
                        onMessageSent(message)
                    }
                }
            }
        }
        setupChat()
        // Runs on every recomposition, so a state that becomes ended hides the input bar. Before
        // the view exists this does nothing, and afterInit applies the same rule instead.
        myFrag.chatView?.inputLayout?.setShow(!state.isEnd())

        // The factory runs once. commitNow adds the fragment synchronously, so requireView has a
        // view to return, and the AllowingStateLoss variant does not throw if the state is already
        // saved.
        AndroidView(
            factory = {
                supportFragmentManager.beginTransaction()
                    .add(myFrag, nowFragTag)
                    .commitNowAllowingStateLoss()
                myFrag.requireView()
            },
        )
    }

    @Composable
    fun MicrophonePermission(
        onPermissionGranted: () -> Unit
    ) {
        var permissionGranted by remember { mutableStateOf(false) }

        val permissionLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult = { isGranted ->
                permissionGranted = isGranted
                if (isGranted) {
                    onPermissionGranted()
                }
            }
        )

        // Launches the system permission request only on first composition.
        LaunchedEffect(Unit) {
            permissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Opens WebAct at Config.medicalApply with a fixed title and passes the consultation id and
     * group id as a JSON map under "extraParams".
     */
    private fun goMedicalApply(consultId: String, groupId: String) {
        val intent = Intent(this@ChatAct, WebAct::class.java)
        intent.putExtra("path", Config.medicalApply)
        intent.putExtra("title", "用药申请")
        val map = hashMapOf<String, String>("consultId" to consultId, "groupId" to groupId)
        intent.putExtra("extraParams", map.toJson())
        startActivity(intent)
    }
}
