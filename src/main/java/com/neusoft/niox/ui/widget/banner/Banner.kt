/*
 * Shows count pages in a HorizontalPager that turns on a timer. The pager state it creates is
 * stored in bannerState, whose nextPage the timed effect calls, and content draws each page from
 * its index.
 */
package com.neusoft.niox.ui.widget.banner

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

@Composable
fun Banner(
    count : Int,
    modifier: Modifier = Modifier,
    bannerState: BannerState = rememberBannerState(),
    delay : Long = 2000L,
    content : @Composable (Int) -> Unit
) {
    // A count of zero or less draws nothing and starts no timer.
    if(count <= 0) return
    val pagerState = rememberPagerState(initialPage = bannerState.initialPage) {
        count
    }
    // Without this assignment, nextPage would find no pager and do nothing.
    bannerState.pagerState = pagerState
    // Advance to the next page after the delay each time the pager settles
    LaunchedEffect(bannerState.pagerState?.settledPage) {
        delay(delay)
        try {
            bannerState.nextPage(count)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    HorizontalPager(
        state = pagerState,
        modifier = modifier
    ) {
        content(it)
    }
}
