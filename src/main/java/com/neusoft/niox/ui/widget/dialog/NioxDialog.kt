/*
 * Wraps the Material3 content-only AlertDialog so callers toggle it with a boolean. The dialog
 * spans 90% of the available width, takes any caller modifier after that, and can drop the window
 * dim. It composes the caller's content inside AdaptDensity. NioxDialogDefaults builds the
 * DialogProperties, allowing dismissal by back press or outside tap by default.
 */
package com.neusoft.niox.ui.widget.dialog

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.neusoft.niox.ui.theme.AdaptDensity

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NioxDialog(
    show: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = NioxDialogDefaults.dialogProperties(),
    transparentBackground: Boolean = false,
    content: @Composable () -> Unit
) {
    // When show is false, nothing is composed, so the dialog leaves composition and its window
    // closes.
    if (show) {
        AlertDialog(
            onDismissRequest = onDismissRequest,
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .then(modifier),
            properties = properties
        ) {
            if (transparentBackground) {
                val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider?
                dialogWindowProvider?.window?.setDimAmount(0f)
            }
            AdaptDensity {
                content()
            }
        }
    }
}

object NioxDialogDefaults {
    /**
     * All three flags default to true. Turning off usePlatformDefaultWidth, as LoadingDialog does,
     * lifts the platform's width cap on the dialog.
     */
    fun dialogProperties(
        dismissOnBackPress: Boolean = true,
        dismissOnClickOutside: Boolean = true,
        usePlatformDefaultWidth: Boolean = true,
    ) = DialogProperties(
        dismissOnBackPress = dismissOnBackPress,
        dismissOnClickOutside = dismissOnClickOutside,
        usePlatformDefaultWidth = usePlatformDefaultWidth,
    )
}
