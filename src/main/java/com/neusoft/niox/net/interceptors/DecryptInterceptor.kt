/*
 * Replaces each response body with its decrypted payload. The raw body is parsed as JSON into
 * BaseEncryptResp, its responseData goes through Sm4Helper.decrypt, and that string becomes the
 * new body. Responses without a body pass through unchanged.
 */
package com.neusoft.niox.net.interceptors

import com.google.gson.Gson
import com.neusoft.niox.model.BaseEncryptResp
import com.neusoft.niox.utils.sm.Sm4Helper
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

class DecryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        val responseBody = originalResponse.body ?: return originalResponse
        //解密; an empty or unreadable body fails the call as an IOException, which reaches its caller
        val body = try {
            decryptResponseBody(responseBody)
        } catch (e: Exception) {
            throw IOException("数据解析失败", e)
        }
        // The rebuilt body carries no media type, because toResponseBody is called without one.
        return originalResponse.newBuilder()
            .body(body.toResponseBody())
            .build()
    }

    // 解密
    private fun decryptResponseBody(responseBody: ResponseBody): String {
        val source = responseBody.source()
        // Buffers the whole body; reading a clone of the buffer leaves the source itself
        // unconsumed.
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer
        val responseBodyString = buffer.clone().readUtf8()
        // A null responseData yields an empty body.
        return Gson().fromJson(responseBodyString, BaseEncryptResp::class.java).responseData?.let {
            Sm4Helper.decrypt(it)
        } ?: ""
    }
}
