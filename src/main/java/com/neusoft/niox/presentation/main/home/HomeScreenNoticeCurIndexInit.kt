/*
 * Creates a new MutableIntState at 0, so the notice rotation starts with the first notice.
 */
package com.neusoft.niox.presentation.main.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object HomeScreenNoticeCurIndexInit : () -> MutableIntState {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}
