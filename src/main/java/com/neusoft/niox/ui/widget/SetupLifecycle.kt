/*
 * Registers the view model as an observer of the given owner's lifecycle while in composition, and
 * removes it on leaving or when the owner changes.
 */
package com.neusoft.niox.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.LifecycleOwner
import com.neusoft.niox.base.BaseViewModel

@Composable
fun SetupLifeCycle(lifecycleOwner: LifecycleOwner, vm: BaseViewModel) {
    DisposableEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(vm)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(vm)
        }
    }
}
