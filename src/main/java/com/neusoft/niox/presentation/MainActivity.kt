/*
 * Hosts the Compose UI. On creation it collects the toast flow for the activity's lifecycle and
 * shows each message as a short Toast, initialises WebViewHelper with this activity, then enables
 * edge-to-edge drawing and sets AppRoot as content.
 */
package com.neusoft.niox.presentation

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import com.neusoft.niox.presentation.web.WebViewHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // collectLatest cancels handling of an older message if a newer one arrives before
            // that handling ends.
            toast.collectLatest {
                Toast.makeText(this@MainActivity, it, Toast.LENGTH_SHORT).show()
            }
        }
        WebViewHelper.init(this)
        enableEdgeToEdge()
        setContent {
            AppRoot()
        }
    }


}
