// Stand-in for androidx.compose.material3.pullrefresh, which no registry serves under this
// package: hands on to the served androidx.compose.material.pullrefresh.
@file:OptIn(ExperimentalMaterialApi::class)

package androidx.compose.material3.pullrefresh

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.material.pullrefresh.PullRefreshIndicator as MaterialPullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh as materialPullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState as materialRememberPullRefreshState

/** Wraps the served state, so that callers need no opt-in. */
class PullRefreshState internal constructor(internal val state: androidx.compose.material.pullrefresh.PullRefreshState)

@Composable
fun rememberPullRefreshState(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    refreshThreshold: Dp = PullRefreshDefaults.RefreshThreshold,
    refreshingOffset: Dp = PullRefreshDefaults.RefreshingOffset,
): PullRefreshState {
    val state = materialRememberPullRefreshState(refreshing, onRefresh, refreshThreshold, refreshingOffset)
    return remember(state) { PullRefreshState(state) }
}

fun Modifier.pullRefresh(state: PullRefreshState, enabled: Boolean = true): Modifier = materialPullRefresh(state.state, enabled)

/**
 * androidx.compose.material's PullRefreshIndicator takes its default colors from the theme's
 * surface color and the content color for it, while this one defaults to fixed white and black.
 */
@Composable
fun PullRefreshIndicator(
    refreshing: Boolean,
    state: PullRefreshState,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    contentColor: Color = Color.Black,
    scale: Boolean = false,
) = MaterialPullRefreshIndicator(refreshing, state.state, modifier, backgroundColor, contentColor, scale)
