/*
 * Long extensions that turn epoch times and millisecond durations into display strings; formatDate
 * accepts both second and millisecond timestamps, and formatDuration splits a duration into parts
 * that formatNumberUnder10 pads to two digits.
 */
package com.neusoft.niox.utils.ext

import com.neusoft.niox.utils.Constant
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.formatDate(pattern: String = Constant.yMd_): String {
    if (this <= 0) return ""
    var time = this
    // 不足13位（秒级时间戳）时补0转为毫秒
    if (time.toString().length < 13) {
        var newTime: String = time.toString()
        // Appends one zero per missing digit, so a 10-digit seconds value gains three zeros and
        // becomes milliseconds.
        for (i in 0 until 13 - time.toString().length) {
            newTime += "0"
        }
        time = newTime.toLong()
    }
    return try {
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun Long.formatNumberUnder10(): String {
    // Pads to two digits, so 7 gives "07" while 12 stays "12".
    return if (this < 10) "0$this" else "$this"
}

/**
 * 格式化时长 输入毫秒 输出 时:分:秒 如 01:59:01
 */
fun Long.formatDuration(showSeconds: Boolean = true): String {
    // Hours are not wrapped at 24: 3,661,000 ms gives 01:01:01 and 90,000,000 ms gives 25:00:00.
    val hour = this / 1000 / 60 / 60
    val minute = (this % (1000 * 60 * 60)) / 1000 / 60
    val second = (this % (1000 * 60)) / 1000
    return if (showSeconds) {
        "${hour.formatNumberUnder10()}:${minute.formatNumberUnder10()}:${second.formatNumberUnder10()}"
    } else {
        "${hour.formatNumberUnder10()}:${minute.formatNumberUnder10()}"
    }
}
