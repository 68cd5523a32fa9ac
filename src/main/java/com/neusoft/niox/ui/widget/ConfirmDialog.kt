/*
 * Shows a modal confirmation dialog built on NioxDialog, with a title, a centered message, and a
 * row holding an optional cancel button and a confirm button, laid out by a ConstraintLayout.
 * ConfirmDialog sets the dialog properties and width, then hands drawing to the private Content.
 * Each button runs its own callback and then onDismissRequest, so the caller's onDismissRequest is
 * where `show` should be turned back to false. An empty cancelText removes both the cancel button
 * and the vertical divider beside it.
 */
package com.neusoft.niox.ui.widget

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.dialog.NioxDialog
import com.neusoft.niox.ui.widget.dialog.NioxDialogDefaults

@Composable
@PreviewOnlyComponent
fun WanConfirmDialogPreview() = NIOXTheme(true) {
    // Renders the dialog inside NIOXTheme with generated placeholder text, so wrapping and the
    // 80dp minimum message height can be checked.
    ConfirmDialog(
        message = LoremIpsum(90).values.joinToString(),
        show = true,
        onDismissRequest = {},
        title = """温馨提示""",
        onConfirm = {}
    )
}

@Composable
fun ConfirmDialog(
    message: String,
    show: Boolean,
    onDismissRequest: () -> Unit,
    title: String = "温馨提示",
    confirmText: String = "确认",
    cancelText: String = "取消",
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit
) {
    // usePlatformDefaultWidth is false so the platform's default width does not override the width
    // set on NioxDialog below.
    val dialogProperty = NioxDialogDefaults.dialogProperties(
        dismissOnBackPress,
        dismissOnClickOutside,
        usePlatformDefaultWidth = false
    )
    // The width is 80% of what the dialog may use, so a 400dp-wide window gives a 320dp dialog;
    // the height follows the content.
    NioxDialog(
        modifier = Modifier.fillMaxWidth(0.8f).wrapContentHeight(),
        show = show,
        onDismissRequest = onDismissRequest,
        properties = dialogProperty
    ) {
        // onDismissRequest is passed through so that a button click also closes the dialog, not
        // only a back press or an outside tap.
        Content(message, title, confirmText, cancelText, onDismissRequest, onCancel, onConfirm)
    }
}

@Composable
private fun Content(
    message: String,
    title: String,
    confirmText: String,
    cancelText: String,
    onDismissRequest: () -> Unit = {},
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit
) {
    // The default "取消" shows the cancel button; passing "" leaves only the confirm button.
    val showCancelButton = cancelText.isNotEmpty()
    // The border is outlineVariant only in system dark theme and transparent otherwise, so in
    // light theme only the rounded background is seen.
    ConstraintLayout(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background, RoundedCornerShape(10.dp))
            .border(
                BorderStroke(1.dp, if (isSystemInDarkTheme()) MaterialTheme.colorScheme.outlineVariant else Color.Transparent),
                shape = RoundedCornerShape(10.dp)
            )
    ) {
        // All six references are created even when the cancel button and vertical divider are not
        // placed.
        val (titleText, messageText, cancelButton, confirmButton, verticalDivider, horizontalDivider) = createRefs()
        val titleConstraint: ConstrainScope.() -> Unit = {
            top.linkTo(parent.top, 16.dp)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
        // The constraint lambdas are remembered, keyed on the references they read, so they are
        // rebuilt only if those references change.
        val messageConstraint: ConstrainScope.() -> Unit = remember(titleText) {
            {
                // There is no top margin here, so the message starts directly under the title,
                // which itself sits 16dp below the top edge.
                top.linkTo(titleText.bottom)
                start.linkTo(parent.start, 16.dp)
                end.linkTo(parent.end, 16.dp)
                width = Dimension.fillToConstraints
            }
        }
        val horizontalLineConstraint: ConstrainScope.() -> Unit = remember(messageText) {
            {
                top.linkTo(messageText.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        }
        // The cancel button stretches from the left edge to the start of the vertical divider,
        // taking the left half of the button row.
        val cancelConstraint: ConstrainScope.() -> Unit = remember(verticalDivider, horizontalDivider) {
            {
                top.linkTo(horizontalDivider.bottom)
                start.linkTo(parent.start)
                end.linkTo(verticalDivider.start)
                width = Dimension.fillToConstraints
            }
        }
        // Linking both start and end to the parent centers this 1dp line; fillToConstraints makes
        // it span from the horizontal divider to the bottom, the height of the button row.
        val verticalLineConstraint: ConstrainScope.() -> Unit = remember(horizontalDivider) {
            {
                top.linkTo(horizontalDivider.bottom)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                height = Dimension.fillToConstraints
            }
        }
        // This mirrors the cancel button, so with both buttons shown each takes half the width
        // minus half of the 1dp divider.
        val confirmConstraint: ConstrainScope.() -> Unit = remember(verticalDivider, horizontalDivider) {
            {
                top.linkTo(horizontalDivider.bottom)
                start.linkTo(verticalDivider.end)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        }
        Text(
            text = title,
            modifier = Modifier.constrainAs(titleText, titleConstraint),
            style = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onBackground)
        )
        // With heightIn(min = 80.dp) and centered wrapContentHeight, a one-line message sits
        // vertically centered in an 80dp area, while longer text makes the area taller.
        Text(
            text = message,
            modifier = Modifier
                .constrainAs(messageText, messageConstraint)
                .heightIn(min = 80.dp)
                .wrapContentHeight(Alignment.CenterVertically),
            style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onBackground),
            textAlign = TextAlign.Center
        )
        // 水平分割线
        Divider(
            modifier = Modifier.constrainAs(horizontalDivider, horizontalLineConstraint)
        )
        // The vertical divider is inside this branch because it only separates two buttons.
        if (showCancelButton) {
            TextButton(
                modifier = Modifier.constrainAs(cancelButton, cancelConstraint),
                onClick = remember(onDismissRequest, onCancel) {
                    {
                        // onCancel runs before onDismissRequest, so the cancel logic runs while
                        // the dialog is still shown.
                        onCancel()
                        onDismissRequest()
                    }
                }
            ) {
                Text(text = cancelText)
            }
            // 垂直分割线
            Divider(modifier = Modifier
                .constrainAs(verticalDivider, verticalLineConstraint)
                .width(1.dp))
        }
        TextButton(
            modifier = Modifier.constrainAs(confirmButton, confirmConstraint),
            onClick = remember(onDismissRequest, onConfirm) {
                {
                    // As with cancel, onConfirm runs first and the dialog is dismissed afterwards.
                    onConfirm()
                    onDismissRequest()
                }
            }

        ) {

            Text(text = confirmText)
        }
    }
}
