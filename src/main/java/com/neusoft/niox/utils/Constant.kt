/*
 * Shared SimpleDateFormat pattern strings, which the Long and String date extensions use as their
 * default input and output patterns.
 */
package com.neusoft.niox.utils

object Constant {
    const val yMdHms = "yyyyMMddHHmmss"
    const val yMdHms_ = "yyyy-MM-dd HH:mm:ss"
    const val yMdHm_ = "yyyy-MM-dd HH:mm"
    const val MdHm_ = "MM-dd HH:mm"
    const val Hm_ = "HH:mm"

    const val yMd = "yyyyMMdd"
    const val yMd_ = "yyyy-MM-dd"
}
