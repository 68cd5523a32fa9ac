/*
 * Hands the endless notice ticker to the io helper, passing the pause, list and shared index
 * through unchanged.
 */
package com.neusoft.niox.presentation.main.home

import androidx.compose.runtime.MutableIntState

import com.neusoft.niox.model.resp.HospAnn
import com.neusoft.niox.utils.ext.io

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.HomeScreenNoticeLoop(
    delayTime: Int,
    noticeList: List<HospAnn>,
    curIndex: MutableIntState
) {
    io {
        HomeScreenNoticeTicker(delayTime, noticeList, curIndex)
    }
}
