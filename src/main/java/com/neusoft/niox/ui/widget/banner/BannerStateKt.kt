@file:JvmName("BannerStateKt")

package com.neusoft.niox.ui.widget.banner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
fun rememberBannerState(
    initialPage: Int = 0
): BannerState {
    // Keeps the page across recreation; initialPage only applies when nothing was saved.
    return rememberSaveable(saver = BannerState.Saver) {
        BannerState(initialPage = initialPage)
    }
}
