/*
 * Replaces each POST body with an encrypted envelope just before sending. GET and other methods,
 * and POSTs without a body, are sent unchanged. Anything that reads or changes the plain fields
 * has to run earlier in the chain.
 */
package com.neusoft.niox.net.interceptors

import com.neusoft.niox.model.BaseEncryptReq
import com.neusoft.niox.net.toJson
import com.neusoft.niox.utils.sm.Sm4Helper
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

/**
 * Sends a POST body as {"requestData": SM4(body)}. It runs after HeaderInterceptor, which signs
 * the plain body.
 */
class EncryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        if (request.method != "POST" || body == null) return chain.proceed(request)
        val buffer = Buffer()
        body.writeTo(buffer)
        // The whole plain text, including the fields added by AddCommonBodyInterceptor, is
        // encrypted by Sm4Helper, wrapped in BaseEncryptReq and serialized with toJson.
        val encrypted = BaseEncryptReq(Sm4Helper.encrypt(buffer.readUtf8())).toJson()
        return chain.proceed(request.newBuilder().post(encrypted.toRequestBody("application/json;charset=UTF-8".toMediaType())).build())
    }
}
