/*
 * Cycles a shared index over the notice list so the screen shows one notice at a time.
 */
package com.neusoft.niox.presentation.main.home

import androidx.compose.runtime.MutableIntState

import com.neusoft.niox.model.resp.HospAnn

import kotlinx.coroutines.delay

// Cycles through the notices forever, advancing after each pause.
suspend fun HomeScreenNoticeTicker(
    delayTime: Int,
    noticeList: List<HospAnn>,
    curIndex: MutableIntState
) {
    while (true) {
        // Each pause is 1.5 times delayTime, so a delayTime of 2000 waits 3000 ms.
        delay((delayTime * 1.5).toLong())
        // With three notices the index runs 0, 1, 2, 0. noticeList must not be empty, because the
        // modulo divides by its size.
        curIndex.intValue = (curIndex.intValue + 1) % noticeList.size
    }
}
