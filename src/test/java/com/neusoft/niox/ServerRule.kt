package com.neusoft.niox

import android.os.Looper
import com.neusoft.niox.presentation.global.GlobalState
import com.neusoft.niox.presentation.global.updateGlobalState
import com.tencent.qcloud.tuicore.TUILogin
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stub.server.ApiServer

/** Runs the replacement API server for one test, with a logged-out app. */
class ServerRule(private val sm4Key: String? = null, private val signatureKey: String? = null) : ExternalResource() {
    lateinit var server: ApiServer

    override fun before() {
        server = when {
            sm4Key != null -> ApiServer(sm4Key = sm4Key)
            signatureKey != null -> ApiServer(signatureKey = signatureKey)
            else -> ApiServer()
        }.start()
        updateGlobalState { GlobalState() }
        TUILogin.logout(null)
    }

    override fun after() {
        server.stop()
    }
}

/** Runs the main looper until [condition] holds, for at most ten seconds. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not reached" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
