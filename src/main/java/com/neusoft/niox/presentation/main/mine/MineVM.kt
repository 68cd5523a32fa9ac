/*
 * Backs a screen's state: it loads feature groups from the API into a MineState flow, mirrors
 * login status from the global state, and ends the session on logout. Reload and Refresh both end
 * in getFeatures, which sets the groups and the view mode and clears the refreshing flag whichever
 * way the call goes. Reload first switches to the loading view, while Refresh keeps the content
 * and only raises the pull indicator. The init block starts one load and a collector that keeps
 * isLogin in step for the life of the view model.
 */
package com.neusoft.niox.presentation.main.mine

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.di.clear
import com.neusoft.niox.model.resp.convertToFeatureGroups
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.NioxApplication
import com.neusoft.niox.presentation.global.GlobalState
import com.neusoft.niox.presentation.global.globalState
import com.neusoft.niox.presentation.global.updateGlobalState
import com.neusoft.niox.presentation.toast
import com.neusoft.niox.presentation.web.WebViewHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import javax.inject.Inject

/**
 * What the screen sends to onEvent: Refresh keeps the current content while fetching, Reload
 * replaces it with the loading view, and Logout clears the session.
 */
sealed class MineEvent {
    data object Refresh : MineEvent()
    data object Reload : MineEvent()
    data object Logout : MineEvent()
}

@HiltViewModel
class MineVM @Inject constructor(
    private val api: Api,
    private val dataStore: DataStore<Preferences>,
    @ApplicationContext private val context: Context,
) : BaseViewModel() {

    /**
     * Only this class writes the state; the screen reads it through the read-only state.
     */
    private val _state = MutableStateFlow(MineState())
    val state: StateFlow<MineState> = _state

    init {
        reload()
        launch {
            // collectLatest keeps running as long as the launch scope lives, so every later login
            // or logout updates isLogin.
            globalState.collectLatest { global -> _state.update { it.copy(isLogin = global.loginInfo.isLoggedIn()) } }
        }
    }

    fun onEvent(event: MineEvent) {
        when (event) {
            MineEvent.Refresh -> {
                // getFeatures clears refreshing on both success and error, so the indicator never
                // outlives a response.
                _state.update { it.copy(refreshing = true) }
                getFeatures()
            }

            MineEvent.Reload -> reload()
            MineEvent.Logout -> logout()
        }
    }

    private fun reload() {
        _state.update { it.copy(multiState = multiStateLoading) }
        getFeatures()
    }

    private fun getFeatures() {
        launch {
            when (val result = api.getFeatures()) {
                is RequestResult.Error -> {
                    // The server message goes to the shared toast, and the view switches to error
                    // even if content was shown, so a failed refresh also replaces the list.
                    toast.value = result.msg
                    _state.update { it.copy(refreshing = false, multiState = multiStateError) }
                }

                is RequestResult.Success -> {
                    // A null featuresDtos counts as an empty list, which selects the empty view;
                    // for example, a response with no features gives groups = [] and
                    // multiStateEmpty.
                    val groups = result.data.featuresDtos?.convertToFeatureGroups() ?: listOf()
                    _state.update {
                        it.copy(
                            featureGroups = groups,
                            refreshing = false,
                            multiState = if (groups.isEmpty()) multiStateEmpty else multiStateContent
                        )
                    }
                }
            }
        }
    }

    /** Ends the session: the store, the global state, the H5 pages and IM. */
    private fun logout() {
        // All steps run in order in one coroutine, so the store is cleared before the global state
        // resets, and the web pages and IM are signed out last.
        launch {
            dataStore.clear()
            updateGlobalState { GlobalState() }
            WebViewHelper.onLogout()
            (context.applicationContext as NioxApplication).logoutIm()
        }
    }
}
