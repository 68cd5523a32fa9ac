/*
 * String extensions for form input, H5 URL building, gender labels and date handling. The date
 * helpers parse with SimpleDateFormat in the default locale. calculateAge and calculateAgeInt turn
 * the parsed birthday into a LocalDate and measure the Period up to today. On failure each helper
 * falls back to the raw string, an empty string or zero, depending on the helper. createTargetUrl
 * reads the shared login and current-patient state to fill a URL template from Config.
 */
package com.neusoft.niox.utils.ext

import com.neusoft.niox.config.Config
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.presentation.param
import com.neusoft.niox.utils.Constant
import com.neusoft.niox.utils.logE

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.util.Calendar
import java.util.Locale

/**
 * The length check runs before non-digits are stripped, so separators count toward maxLength; for
 * example, "138-0013" passes as "1380013". Input that is too long never reaches pass.
 */
fun String.validateOnlyNumber(maxLength: Int = 11, pass: (String) -> Unit) {
    if (this.length <= maxLength) {
        pass(this.replace("[^0-9]".toRegex(), ""))
    }
}

fun String.createTargetUrl(extra: Map<String, Any?> = mapOf()): String {
    // One leading slash is removed, so "/a/b" is inserted into the template as "a/b".
    val path = if (this.startsWith("/")) {
        this.substring(1)
    } else {
        this
    }
    // A missing or empty phone, user id, token or patient id becomes "-1", so every placeholder
    // still receives a value.
    globalStateValue.loginInfo.run {
        val url = Config.baseH5Url.param("{path}", path)
            .param("{hospId}", Config.hospitalId.toString())
            .param("{loginPhone}", (phoneNo ?: "").ifEmpty { "-1" })
            .param("{userId}", (userId ?: "").ifEmpty { "-1" })
            .param("{token}", (token ?: "").ifEmpty { "-1" })
            .param("{patientId}", (globalStateValue.curPatient.patientId ?: "").ifEmpty { "-1" })
        // Extra entries are appended unencoded as key=value pairs after "&"; for example,
        // mapOf("a" to 1, "b" to null) adds "&a=1&b=null".
        val result =
            if (extra.isEmpty()) {
                url
            } else {
                "$url&${extra.map { "${it.key}=${it.value}" }.joinToString("&")}"
            }
        // Only the normalised path is logged, not the finished URL.
        logE("createTargetUrl", path)
        return result
    }
}

fun String.calculateAge(): String {
    if (this.isBlank()) return ""
    return try {
        // Input must be yyyyMMdd. Input that does not parse ends up in the catch, and the raw
        // string is returned unchanged.
        val format = SimpleDateFormat(Constant.yMd, Locale.getDefault())
        val birthday = format.parse(this) ?: return this
        val calendar = Calendar.getInstance().apply { time = birthday }
        // Calendar months start at zero, hence the +1 when building the LocalDate.
        val birthLocalDate = LocalDate.of(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        val todayLocalDate = LocalDate.now()
        val period = Period.between(birthLocalDate, todayLocalDate)
        val y = period.years
        val m = period.months
        val d = period.days
        // Under one month, only days are shown. Under one year, months are shown, plus days when
        // there are any. Ages 1 to 14 show years, plus months when there are any. Ages 15 and up
        // show years only. For example, a period of 3 years, 2 months and 10 days gives "3岁2月".
        if (y == 0 && m == 0) {
            d.toString() + "天"
        } else if (y == 0 && m > 0) {
            if (d == 0) "${m}月" else "${m}月${d}天"
        } else if (y in 1..14) {
            if (m == 0) "${y}岁" else "${y}岁${m}月"
        } else {
            "${y}岁"
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return this
    }
}

/**
 * Uses the same parsing as calculateAge but returns whole years only; blank or unparseable input
 * gives 0.
 */
fun String.calculateAgeInt(): Int {
    if (this.isBlank()) return 0
    try {
        val format = SimpleDateFormat(Constant.yMd, Locale.getDefault())
        val birthday = format.parse(this) ?: return 0
        val calendar = Calendar.getInstance().apply { time = birthday }
        val birthLocalDate = LocalDate.of(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(
                Calendar.DAY_OF_MONTH
            )
        )
        val todayLocalDate = LocalDate.now()
        val period = Period.between(birthLocalDate, todayLocalDate)
        return period.years
    } catch (e: Exception) {
        e.printStackTrace()
        return 0
    }
}

/**
 * Matching is exact and case-sensitive, so "m" or "男 " falls through to default.
 */
fun String.formatGender(default: String = "其他"): String {
    return when (this) {
        "1", "M", "男", "男性" -> "男"
        "0", "F", "女", "女性" -> "女"
        else -> default
    }
}

/**
 * With the default patterns, yyyyMMdd input is rewritten as yyyy-MM-dd. Blank input gives "", and
 * a parse exception returns the input unchanged.
 */
fun String.formatDate(inPattern: String = Constant.yMd, outPattern: String = Constant.yMd_): String {
    if (this.isBlank()) return ""
    try {
        val inFormat = SimpleDateFormat(inPattern, Locale.getDefault())
        val date = inFormat.parse(this) ?: return ""
        val outFormat = SimpleDateFormat(outPattern, Locale.getDefault())
        return outFormat.format(date)
    } catch (e: Exception) {
        e.printStackTrace()
        return this
    }
}

/**
 * Parses in the default time zone into epoch milliseconds; any failure yields 0, the same value a
 * caller gets for bad input.
 */
fun String.getTimestamp(pattern: String = Constant.yMdHms): Long {
    try {
        val inFormat = SimpleDateFormat(pattern, Locale.getDefault())
        return inFormat.parse(this)?.time ?: 0
    } catch (e: Exception) {
        e.printStackTrace()
        return 0
    }
}
