/*
 * Holds app-wide settings read once from Android resources. init must run before baseUrl or
 * baseH5Url is read, because both are lateinit and throw until assigned. Each page property passes
 * its route through formatPath, so it yields the bare route.
 */
package com.neusoft.niox.config

import android.content.Context

import com.neusoft.niox.R

object Config {
    const val envDebug = false
    lateinit var baseUrl: String
        private set
    lateinit var baseH5Url: String
        private set

    const val appType: String = "35"
    /**
     * Stays 0 until init reads it from the hospital_id integer resource.
     */
    var hospitalId: Int = 0
        private set

    fun init(context: Context) {
        hospitalId = context.resources.getInteger(R.integer.hospital_id)
        val prodUrl = context.resources.getString(R.string.base_url)
        val testUrl = context.resources.getString(R.string.test_base_url)
        baseUrl = prodUrl
        // appType and the current time are filled in once, at init, so every later use carries
        // that same timestamp. The braced placeholders such as {path} and {token} stay as literal
        // text.
        baseH5Url = "${baseUrl}webappbeta/mainModule/{path}?hospId={hospId}&appType=$appType&date=${System.currentTimeMillis()}&loginPhone={loginPhone}&userId={userId}&token={token}&patientId={patientId}"
    }

    val hospitalInfoUrl: String
        get() = formatPath("/home/hospitalInfo")

    val announcementUrl: String
        get() = formatPath("/home/hostNotice")

    val messageDetail: String
        get() = formatPath("/home/messageDetail")

    val managePatientUrl: String
        get() = formatPath("/patientManager/patientList")

    val patientAddUrl: String
        get() = formatPath("/patientManager/patientIncrease")

    val medicalApply: String
        get() = formatPath("/followUpPrescribing/medicationApplication", "http://10.0.159.5:8095/webappbeta/subMainModule")

    val medicalApplyDetail: String
        get() = formatPath("/followUpPrescribing/appointmentDetail", "http://10.0.159.5:8095/webappbeta/subMainModule")

    // The path is returned as is; urlProvider is not used.
    private fun formatPath(path: String, urlProvider: String = "http://10.0.159.5:8081/webappbeta/mainModule"): String {
        return path
    }
}
