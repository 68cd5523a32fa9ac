/*
 * Holds the page a banner starts on and, once Banner attaches it, the live PagerState. It steps
 * the pager forward in a loop and saves the current page across recreation.
 */
package com.neusoft.niox.ui.widget.banner

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable

data class BannerState(
    var initialPage: Int = 0,
    var isTouching: Boolean = false
) {
    var pagerState: PagerState? = null
    /**
     * Falls back to initialPage until a pager is attached.
     */
    val currentPage: Int get() = pagerState?.currentPage ?: initialPage
    suspend fun nextPage(count: Int) {
        pagerState?.apply {
            val targetPage = currentPage + 1
            // Wraps to the first page. With count 3, moving from page 2 gives a target of 3, so
            // the pager scrolls back to 0.
            animateScrollToPage(if (targetPage >= count) 0 else targetPage)
        }
    }

    companion object {
        /**
         * Only the current page is saved, and isTouching is not kept. Restore puts the saved page
         * into initialPage, so the new pager starts there.
         */
        val Saver: Saver<BannerState, Any> = listSaver(
            save = { listOf(it.currentPage) },
            restore = {
                BannerState(
                    initialPage = it[0] as Int
                )
            }
        )
    }
}

@Composable
fun rememberBannerState(
    initialPage: Int = 0
): BannerState {
    return rememberSaveable(saver = BannerState.Saver) {
        BannerState(initialPage = initialPage)
    }
}
