/*
 * Shows a Material 3 modal bottom sheet that follows the caller's show flag and plays the hide
 * animation before leaving composition. A saved local flag decides whether the sheet is composed
 * at all, and a side effect copies show into that flag after each composition.
 */
package com.neusoft.niox.ui.widget.bottom_sheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier

import com.neusoft.niox.ui.theme.AdaptDensity

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NioxBottomModalSheet(
    show: Boolean,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit = {},
    content: @Composable () -> Unit
) {
    // Starts false, so the first composition returns early until the side effect sets it.
    var localShow by rememberSaveable { mutableStateOf(false) }

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    SideEffect {
        // When show turns false while the sheet is visible, localShow stays true until hide()
        // completes, so the sheet slides away before removal.
        if (!show && sheetState.isVisible) {
            scope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                localShow = false
            }
        } else {
            localShow = show
        }
    }

    if (!localShow) {
        return
    }

    ModalBottomSheet(
        onDismissRequest = {
            scope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                // Reports dismissal only if the sheet actually ended hidden.
                if (!sheetState.isVisible) {
                    onDismissRequest()
                }
            }
        },
        modifier = modifier,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background
    ) {
        AdaptDensity(content = content)
    }
}
