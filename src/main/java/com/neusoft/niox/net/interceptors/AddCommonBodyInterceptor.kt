/*
 * Runs once per request and reads global state at send time, so the fields always reflect the
 * current login and patient. It works on the plain JSON body and therefore has to run before
 * EncryptInterceptor replaces that body with the encrypted envelope. Non-POST requests pass
 * through untouched.
 */
package com.neusoft.niox.net.interceptors

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.neusoft.niox.config.Config
import com.neusoft.niox.presentation.global.globalStateValue
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

/**
 * Adds the fields every POST carries (hospital, app type, the logged-in user and the current
 * patient) to its JSON body; a field the caller set is kept.
 */
class AddCommonBodyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method != "POST") return chain.proceed(request)
        val buffer = Buffer()
        request.body?.writeTo(buffer)
        // A blank or missing body becomes {}. A body that parses to an array or primitive yields a
        // new empty object, so its content is dropped.
        val json = buffer.readUtf8().ifBlank { "{}" }.let { JsonParser.parseString(it) as? JsonObject } ?: JsonObject()
        val state = globalStateValue
        // hospitalId is sent as a string, and a null value is written as an empty string rather
        // than left out.
        mapOf(
            "hospitalId" to Config.hospitalId.toString(),
            "appType" to Config.appType,
            "userId" to state.loginInfo.userId,
            "token" to state.loginInfo.token,
            "patientId" to state.curPatient.patientId,
        ).forEach { (key, value) -> if (!json.has(key)) json.addProperty(key, value ?: "") }
        // The request is always rebuilt as POST with this JSON media type, whatever type the
        // caller used.
        val body = json.toString().toRequestBody("application/json;charset=UTF-8".toMediaType())
        return chain.proceed(request.newBuilder().post(body).build())
    }
}
