/*
 * Shows hospital information as web content: the composable gives its view model a key and target
 * URL, ties it to the lifecycle, then renders the collected web state.
 */
package com.neusoft.niox.presentation.main.hospital_info

import com.neusoft.niox.config.Config
import com.neusoft.niox.presentation.web.WebKey
import com.neusoft.niox.utils.ext.createTargetUrl
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import com.neusoft.niox.presentation.web.WebContent
import com.neusoft.niox.presentation.web.WebState
import com.neusoft.niox.ui.widget.SetupLifeCycle

@Composable
fun HospitalInfoScreen(
    title: String = "",
    viewModel: HospitalInfoVM = hiltViewModel(),
) {
    // Set again on every recomposition, before lifecycle setup runs.
    viewModel.key = WebKey.Hospital
    viewModel.lastUrl = Config.hospitalInfoUrl.createTargetUrl()
    SetupLifeCycle(LocalLifecycleOwner.current, viewModel)
    // Until the state flow emits, a default WebState is rendered.
    val webState by viewModel.state.collectAsState(WebState())
    WebContent(webState, false, title = title)
}
