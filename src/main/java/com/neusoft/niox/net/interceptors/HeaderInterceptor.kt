/*
 * Adds identity and signing headers to every outgoing request. A content string is taken from the
 * query for GET, from the body for POST, and is empty for other methods. It is hashed with SM3
 * together with a fresh nonce and the current millisecond timestamp. The login token, user id, app
 * type, hospital id and push device id are attached alongside the signature.
 */
package com.neusoft.niox.net.interceptors

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.neusoft.niox.config.Config
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.utils.logE
import com.neusoft.niox.utils.sm.SM3Util
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.UUID

class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val loginInfo = globalStateValue.loginInfo
        val nonce = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis()
        // For a GET to /a?x=1&y=2 the signed content is "x=1&y=2"; with no query it is empty.
        val content = when (chain.request().method) {
            "GET" -> {
                chain.request().url.query ?: ""
            }

            "POST" -> {
                val buffer = Buffer()
                val requestBody = chain.request().body
                // A POST without a body writes nothing, so it signs an empty string.
                requestBody?.writeTo(buffer)
                // Decodes with the body's declared charset, falling back to UTF-8 when there is no
                // content type or it names no charset.
                val charset: Charset = requestBody?.contentType()?.charset(StandardCharsets.UTF_8)
                    ?: StandardCharsets.UTF_8
                val content = buffer.readString(charset)
                logE("HeaderInterceptor", content)
                content
            }

            else -> {
                ""
            }
        }
        // Missing login fields are sent as empty header values; the headers are not omitted.
        val token = loginInfo.token ?: ""
        val userId = loginInfo.userId ?: ""
        val signature = formatSignatureWithSm3(timestamp, nonce, content)

        val requestBuilder = chain.request().newBuilder()
        requestBuilder.addHeader("appType", Config.appType)
        requestBuilder.addHeader("timestamp", timestamp.toString())
        requestBuilder.addHeader("nonce", nonce)
        requestBuilder.addHeader("Accept", "application/json")
        requestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8")
        requestBuilder.addHeader("hospitalId", Config.hospitalId.toString())
        requestBuilder.addHeader("userId", userId)
        requestBuilder.addHeader("token", token)
        requestBuilder.addHeader("signature", signature)
        requestBuilder.addHeader("deviceId", PushServiceFactory.getCloudPushService().deviceId)

        return chain.proceed(requestBuilder.build())
    }

    private fun formatSignatureWithSm3(
        timestamp: Long,
        nonce: String,
        content: String,
        key: String = "YOUR_SIGNATURE_KEY",
    ): String {
        // The salt is the nonce minus its first five characters, so a 36-character UUID gives a
        // 31-character salt.
        val salt = nonce.substring(5)
        logE("HeaderInterceptor", "timestamp:$timestamp--nonce:$nonce--salt:$salt--content:$content")
        return SM3Util.encrypt(key = key, nonce = nonce, salt = salt, content = content)
    }
}
