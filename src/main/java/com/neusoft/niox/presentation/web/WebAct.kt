/*
 * Shows a web page inside a Compose screen with an app bar, built from the intent's "path",
 * "title" and "extraParams" extras. onCreate copies the extras into fields, then WebScreen parses
 * extraParams as JSON, builds the target URL on the view model and collects its state. WebContent
 * hosts the state's WebView once it exists, and while canGoBack holds, system back steps through
 * web history. When the state sets needFinishAct, the screen broadcasts imCustom as JSON to this
 * app and closes.
 */
package com.neusoft.niox.presentation.web

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.gson.Gson
import com.neusoft.niox.net.toJson
import com.neusoft.niox.receiver.IMBroadcastType
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.NioxAppBar
import com.neusoft.niox.ui.widget.SetupLifeCycle
import com.neusoft.niox.utils.ext.createTargetUrl

@AndroidEntryPoint(ComponentActivity::class)
class WebAct: Hilt_WebAct() {
    private var path : String = ""
    private var title : String = ""
    private var extraParams : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each extra falls back to an empty string, so later code never sees null.
        path = intent.getStringExtra("path") ?: ""
        title = intent.getStringExtra("title") ?: ""
        extraParams = intent.getStringExtra("extraParams") ?: ""
        enableEdgeToEdge()

        setContent {
            NIOXTheme {
                WebScreen()
            }
        }
    }

    @Composable
    fun WebScreen(vm: WebVM = hiltViewModel()) {
        // An empty extraParams becomes "{}" so that Gson parses it to an empty map.
        val extra = with(extraParams) {
            if (isEmpty()) "{}" else this
        }
        val params = Gson().fromJson(extra, Map::class.java)
        // These assignments run on every recomposition of WebScreen, not just once.
        vm.key = WebKey.Special
        // If the parsed value is not a Map, the URL is built with an empty parameter map.
        vm.lastUrl = path.createTargetUrl(params as? Map<String, Any?> ?: mapOf())
        val state by vm.state.collectAsState(WebState())
        // Broadcast the result and close the page, once when the page answers
        LaunchedEffect(state.needFinishAct) {
            if (!state.needFinishAct) return@LaunchedEffect
            // Listeners match on this exact action and read the JSON form of imCustom from the
            // "data" extra; only this app receives it.
            val intent = Intent(IMBroadcastType.SendMedicalCard.action)
            val json = state.imCustom.toJson()
            intent.putExtra("data", json)
            intent.setPackage(packageName)
            sendBroadcast(intent)
            onBackPressedDispatcher.onBackPressed()
        }
        SetupLifeCycle(LocalLifecycleOwner.current, vm)
        WebContent(state = state, title = title)

    }

    @Composable
    fun WebContent(state: WebState, title: String){
        // While enabled, back returns to the previous web page; when it is disabled, back is left
        // to the dispatcher's other handlers.
        BackHandler(enabled = state.canGoBack) {
            state.webView?.goBack()
        }
        // Nothing is drawn, not even the app bar, until the view model supplies a WebView.
        if(state.webView==null) return
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                NioxAppBar(title, onBack =  {
                    onBackPressedDispatcher.onBackPressed()
                })
            },
            containerColor = MaterialTheme.colorScheme.primary
        ) { innerPadding ->
            AndroidView(
                factory = { state.webView!!},
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            )
        }
    }
}
