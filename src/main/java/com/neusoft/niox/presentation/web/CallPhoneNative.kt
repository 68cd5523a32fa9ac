/*
 * Receives JSON messages from web pages through a JavaScript interface and turns each one into a
 * native action: a login request, an IM custom message sent back to the chat, or opening a
 * consultation chat or its history. postMessage parses the message and fills in a missing param.
 * It then posts the dispatch to the main looper, because the actions start activities and
 * navigate. The two callbacks come from whoever builds the bridge; the other actions go through
 * WebViewHelper's context and NavControllerHolder.
 */
package com.neusoft.niox.presentation.web

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.neusoft.niox.model.IMCustom
import com.neusoft.niox.model.WebParams
import com.neusoft.niox.model.WebResult
import com.neusoft.niox.net.toJson
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.im.ChatAct
import com.neusoft.niox.presentation.im.ChatInfo
import com.neusoft.niox.presentation.navigate
import com.neusoft.niox.utils.NavControllerHolder

/**
 * The bridge H5 pages reach as `window.callPhoneNative`. A page calls
 * `callPhoneNative.postMessage(JSON.stringify({name, param}))`, a [WebResult] whose name is one of:
 * - [LOGIN]: the page needs a logged-in user; param.url is reloaded after login.
 * - [SEND_IM_CUSTOM]: param.sendIMCustom (an [IMCustom] as JSON) goes back to the chat.
 * - [OPEN_CONSULT]: opens the consultation chat of param.groupId, param.docId, param.consultId.
 * - [OPEN_CONSULT_HISTORY]: opens the chat history of param.consultId.
 * JavaScript calls arrive on a background thread; the work runs on the main thread.
 */
class CallPhoneNative(private val registerF: (String) -> Unit, private val back: (IMCustom) -> Unit) {
    /**
     * The handler is bound to the main looper whatever thread builds the bridge, so every post
     * runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun postMessage(json: String) {
        val result = try {
            // Malformed JSON is caught here, and a JSON null parses to null; either way the
            // message is dropped silently by the return below.
            Gson().fromJson(json, WebResult::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        // A message without param still dispatches, with each field at WebParams' default.
        val param = result.param ?: WebParams()
        mainHandler.post {
            // A name that matches no constant falls through the when and does nothing.
            when (result.name) {
                LOGIN -> registerF(param.url)
                // An empty sendIMCustom becomes "{}", so back receives an IMCustom with default
                // fields rather than a Gson null.
                SEND_IM_CUSTOM -> back(Gson().fromJson(param.sendIMCustom.ifEmpty { "{}" }, IMCustom::class.java))
                OPEN_CONSULT -> {
                    val chatInfo = ChatInfo(chatId = param.groupId, docId = param.docId, consultationId = param.consultId)
                    val context = WebViewHelper.context
                    // The chat is a separate activity, so the chat info travels as a JSON string
                    // extra under "chatInfo".
                    context.startActivity(Intent(context, ChatAct::class.java).putExtra("chatInfo", chatInfo.toJson()))
                }
                // History is a navigation route and takes the consult id as its "id" argument.
                OPEN_CONSULT_HISTORY -> NavControllerHolder.navController.navigate(Route.ChatHistory, mapOf("id" to param.consultId))
            }
        }
    }

    companion object {
        const val LOGIN = "login"
        const val SEND_IM_CUSTOM = "sendIMCustom"
        const val OPEN_CONSULT = "openConsult"
        const val OPEN_CONSULT_HISTORY = "openConsultHistory"
    }
}
