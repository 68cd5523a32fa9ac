/*
 * Shows a loading overlay whose visibility and label come from the view model's loading text. A
 * non-null value opens the dialog and null closes it. LoadingDialog collects that text, hands it
 * to NioxDialog with a transparent, undimmed backdrop and without the platform's default dialog
 * width, and draws LoadingContent inside. Dismissing the dialog calls hide() on the view model's
 * loading.
 */
package com.neusoft.niox.ui.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.base.hide
import com.neusoft.niox.ui.theme.NIOXTheme

@Composable
fun LoadingDialog(viewModel: BaseViewModel) {
    // Starting from null keeps the dialog hidden until the flow emits a non-null text.
    val loadingText by viewModel.loadingContent.collectAsState(initial = null)
    NioxDialog(
        show = loadingText != null,
        onDismissRequest = { viewModel.loading.hide() },
        properties = NioxDialogDefaults.dialogProperties(
            usePlatformDefaultWidth = false
        ),
        transparentBackground = true,
    ) {
        // Inside a dialog, the composing view's parent supplies the dialog window, and a zero dim
        // amount leaves the screen behind unshaded.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider?
        dialogWindowProvider?.window?.setDimAmount(0f)
        // Null cannot reach here while the dialog is shown, but orEmpty keeps the type non-null,
        // and an empty string means spinner only.
        LoadingContent(loadingText.orEmpty())
    }
}

@Preview
@Composable
fun LoadingPreview() {
    NIOXTheme {
        LoadingContent("加载中...")
    }
}

@Composable
private fun LoadingContent(text: String) {
    // Equal min and max fix the height at 80dp, while the width wraps the spinner and label over a
    // translucent black rounded box.
    val modifier = Modifier
        .wrapContentWidth()
        .background(
            color = Color(0x75000000),
            shape = RoundedCornerShape(10.dp),
        )
        .heightIn(min = 80.dp, max = 80.dp)
        .padding(horizontal = 20.dp, vertical = 10.dp)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(
            color = Color.White,
            strokeCap = StrokeCap.Round
        )
        // With empty text, the spacer is left out too, so the spinner sits alone and centred.
        if (text.isNotEmpty()) {
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = text, color = Color.White)
        }
    }
}
