/*
 * Small Int helpers: zero-padding, picking a placeholder avatar from age and gender, and a suspend
 * wrapper that runs a block on the IO dispatcher.
 */
package com.neusoft.niox.utils.ext

import androidx.annotation.DrawableRes
import com.neusoft.niox.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * E.g. 5 gives 05; 10 and over are unchanged.
 */
fun Int.makeup(): String = toLong().formatNumberUnder10()

/**
 * The placeholder avatar for this age in years and a gender as formatGender gives it: children
 * under 18 and people of 60 and over get their own, adults one by gender.
 */
@DrawableRes
fun Int.formatHeadWithAge(gender: String): Int = when {
    // The age checks come first, so a child or elder gets that avatar whatever the gender; age 65
    // with "女" gives the elder one.
    this < 18 -> R.drawable.ic_head_child
    this >= 60 -> R.drawable.ic_head_elder
    gender == "女" -> R.drawable.ic_head_woman
    else -> R.drawable.ic_head_man
}

/**
 * The caller suspends until the block finishes on IO.
 */
suspend fun io(block: suspend CoroutineScope.() -> Unit) = withContext(Dispatchers.IO, block)
