/*
 * Lays out the home content with pull-to-refresh inside a box, building its callbacks from the
 * view model.
 */
package com.neusoft.niox.presentation.main.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.pullrefresh.PullRefreshIndicator
import androidx.compose.material3.pullrefresh.PullRefreshState
import androidx.compose.material3.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.neusoft.niox.presentation.global.GlobalState

@Composable
fun BoxScope.HomeScreenContentLayout(
    refreshState: PullRefreshState,
    homeState: State<HomeState>,
    globalState: State<GlobalState>,
    viewModel: HomeVM
) {
    // The content and the indicator share one refreshState, so dragging the content drives the
    // indicator; switchPatients sends ChangePatientsState(false), and showCodeDialog sends
    // ChangeQrCodeState(true).
    HomeContent(
        state = homeState.value, globalState = globalState.value, modifier = Modifier
            .pullRefresh(refreshState), switchPatients = HomeScreenHidePatients(viewModel),
        showCodeDialog = HomeScreenOpenQrCode(viewModel)
    )

    // Declared after the content, so it draws on top, pinned to the top centre; it spins while
    // homeState's refreshing flag is true.
    PullRefreshIndicator(
        homeState.value.refreshing,
        state = refreshState,
        modifier = Modifier.align(Alignment.TopCenter)
    )
}
