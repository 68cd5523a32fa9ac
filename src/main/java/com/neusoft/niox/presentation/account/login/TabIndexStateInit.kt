/*
 * Creates the selected-tab state starting at 0, so the tab given index 0 is selected and bold at
 * first.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object TabIndexStateInit : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
