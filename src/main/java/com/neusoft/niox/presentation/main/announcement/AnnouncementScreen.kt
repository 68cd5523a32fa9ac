/*
 * Shows the announcement page as web content. It points the injected view model at the
 * announcement key and URL, binds it to the current lifecycle owner, then renders each web state
 * the view model emits.
 */
package com.neusoft.niox.presentation.main.announcement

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
fun AnnouncementScreen(
    title: String = "",
    viewModel: AnnouncementVM = hiltViewModel()
) {

    // Key and URL are set on every recomposition, before SetupLifeCycle receives the view model.
    viewModel.key = WebKey.Announcement
    viewModel.lastUrl = Config.announcementUrl.createTargetUrl()
    SetupLifeCycle(lifecycleOwner = LocalLifecycleOwner.current, vm = viewModel)

    // WebState() is the initial value until the flow emits.
    val webState by viewModel.state.collectAsState(WebState())

    // Web 内容
    WebContent(webState, false, title)

}
