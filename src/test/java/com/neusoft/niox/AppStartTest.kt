package com.neusoft.niox

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.neusoft.niox.presentation.MainActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.ApiServer

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheHomeTabWithTheServersContent() {
        rule.waitUntil(10_000) { rule.onAllNodesWithText("预约挂号").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("就医服务").assertExists()
        listOf("首页", "医院信息", "医院公告", "消息", "我的").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("我的").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("我的订单").fetchSemanticsNodes().isNotEmpty() }
    }

    companion object {
        private lateinit var server: ApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ApiServer().start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }
}
