/*
 * Checks the API client's transport against the usual server and against throwaway local servers.
 * A normal answer is decoded into typed data, and a server error status becomes
 * RequestResult.Error with its code and message. Network failures, empty data and unparseable
 * bodies also become errors, and no thread may crash on them.
 */
package com.neusoft.niox.net

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.neusoft.niox.ServerRule
import com.neusoft.niox.api
import com.neusoft.niox.presentation.account.login.LoginType
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.net.InetSocketAddress

@RunWith(AndroidJUnit4::class)
class ApiTransportTest {
    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun signedEncryptedRequestGetsTheDecryptedTypedAnswer() = runBlocking {
        val result = api().getHomeData()
        result as RequestResult.Success
        assertEquals(listOf("b1", "b2"), result.data.bannerDtos!!.map { it.banId })
        assertEquals("门诊时间调整通知", result.data.hospAnn!!.first().title)
    }

    @Test
    fun serverStatusOtherThanSuccessIsAnErrorWithThatStatus() = runBlocking {
        val result = api().login("13800000000", "wrong", "", LoginType.Password)
        // The cast fails the test if the result is a Success.
        result as RequestResult.Error
        assertEquals(401, result.code)
        assertEquals("密码错误", result.msg)
    }

    @Test
    fun networkFailureIsAnError() = runBlocking {
        serverRule.server.stop()
        val result = api().getHomeData()
        // A stopped server gives an Error whose cause holds the underlying failure.
        assertTrue(result is RequestResult.Error && result.cause != null)
    }

    /** Runs [test] against another server in place of the usual one. */
    private fun <T> withServer(start: () -> T, stop: (T) -> Unit, test: suspend () -> Unit) = runBlocking {
        // The usual server is stopped first so only the replacement answers; the replacement is
        // stopped in finally even when test fails.
        serverRule.server.stop()
        val other = start()
        try {
            test()
        } finally {
            stop(other)
        }
    }

    @Test
    fun emptyResponseDataIsAnError() = withServer({
        HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0).apply {
            createContext("/") { exchange ->
                val body = "{}".toByteArray()
                // A 200 answer holding an empty JSON object has no data, which the client must
                // report as an error.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
    }, { it.stop(0) }) {
        assertTrue(api().getHomeData() is RequestResult.Error)
    }

    @Test
    fun emptyOrNonJsonAnswerIsAnErrorAndNoThreadDies() {
        val uncaught = mutableListOf<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Collects exceptions escaping on any thread, so a crash in a background callback is
        // noticed.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        // Consumed one per request: the first call gets an empty body and the second an HTML error
        // page.
        val bodies = mutableListOf("", "<html>502 Bad Gateway</html>")
        try {
            withServer({
                HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0).apply {
                    createContext("/") { exchange ->
                        val body = bodies.removeAt(0).toByteArray()
                        // HttpServer reads a length of -1 as no body and 0 as chunked, so an empty
                        // body must be announced as -1.
                        exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
                        exchange.responseBody.use { it.write(body) }
                    }
                    start()
                }
            }, { it.stop(0) }) {
                repeat(2) { assertTrue(api().getHomeData() is RequestResult.Error) }
            }
            // Gives threads that fail after the calls return time to reach the handler.
            Thread.sleep(300)
        } finally {
            // The previous handler is restored before asserting, so a failure here does not leak
            // into other tests.
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}
