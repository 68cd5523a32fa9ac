/*
 * Shows a slide-to-unlock check inside a rounded card, either on its own or wrapped in a dialog.
 * DragToVerifyDialog adds the dialog only while showVerify is true and passes both callbacks down
 * to DragToVerify. DragToVerify keeps one remembered float, the drag offset in pixels. The moving
 * background layer and the draggable handle both read that offset, turning pixels into dp by
 * dividing by density. Horizontal drags on the handle raise the offset; a drag that ends at or
 * past the threshold calls success and then dismiss, and a shorter one snaps the offset back to
 * zero.
 */
package com.neusoft.niox.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.compose.foundation.Image
import com.neusoft.niox.R
import com.neusoft.niox.ui.theme.NIOXTheme

/**
 * Renders the control with no-op callbacks so it can be seen in the IDE preview.
 */
@Preview(showBackground = true)
@Composable
fun DragToVerifyPreview() {
    NIOXTheme {
        Box {
            // The trailing lambda binds to onVerificationSuccess and the first argument binds to
            // onRequestDismiss.
            DragToVerify({}) {
            }
        }
    }
}


/**
 * 仅用于检测是否发送验证码  滑动验证
 */
@Composable
fun DragToVerifyDialog(
    showVerify: Boolean,
    onDismissRequest: () -> Unit,
    onVerifySuccess: () -> Unit,
) {
    val onDismiss = onDismissRequest
    val onSuc = onVerifySuccess
    //  验证框
    if (showVerify) {
        // Because dismissOnClickOutside is false, a tap on the scrim does nothing; the back press
        // (on by default) and the close icon both go through onDismiss.
        Dialog(
            onDismissRequest = { onDismiss() },
            properties = DialogProperties(
                dismissOnClickOutside = false
            )
        ) {
            // The dialog stays open until the caller sets showVerify to false, so onDismiss has to
            // do that for both the close icon and a finished slide to remove it.
            DragToVerify(onDismiss, onSuc)
        }
    }
}

/**
 * 滑动验证控件
 */
@Composable
fun DragToVerify(
    onRequestDismiss: () -> Unit,
    onVerificationSuccess: () -> Unit
) {
    val config = LocalConfiguration.current
    // 滑动控件距时屏幕两侧距离
    val width = 43.dp
    // 结束图标宽度
    val endWidth = 38.dp
    // The offset is in pixels, not dp, because gesture deltas arrive in pixels; remember keeps it
    // across recompositions.
    val left = remember {
        // 滑动距离
        mutableFloatStateOf(0f)
    }
    // 可能因屏幕分辨率不同 该值会不同
    val density = LocalDensity.current.density
    // Worked example: on a 400dp-wide screen the card is 340dp, and the slide threshold is 340 -
    // 2×43 - 2×38 = 178dp.
    val boxWidth = config.screenWidthDp.dp * 0.85f
    // 可滑动距离（总长度 左右两侧留白 滑动图标宽度）
    val dragWidth = boxWidth - width * 2 - endWidth * 2

    // The card height is fixed, and the close icon sits on top of the Column that fills the same
    // box.
    Box(
        modifier = Modifier
            .width(boxWidth)
            .height(156.dp)
            .background(
                color = MaterialTheme.colorScheme.background,
                shape = RoundedCornerShape(10.dp)
            )
    ) {
        // The close icon only calls onRequestDismiss; it never reports success.
        Icon(imageVector = Icons.Rounded.Close,
            contentDescription = "close",
            modifier = Modifier
                .padding(end = 16.dp, top = 16.dp)
                .size(24.dp)
                .align(Alignment.TopEnd)
                .clickable(onClick = { onRequestDismiss() })
        )
        // SpaceEvenly splits the leftover card height equally around the prompt text and the
        // track.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            Text(
                text = "解锁发送手机验证码",
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
            // The track is inset by width on each side. It is clipped so that the surfaceVariant
            // layer, moved right by the offset, cannot draw past the track. Moving that layer
            // uncovers the primary layer beneath it on the left.
            Box(
                modifier = Modifier
                    .height(40.dp)
                    .fillMaxWidth()
                    .padding(horizontal = width)
                    .clip(shape = RoundedCornerShape(4.dp))
                    .clipToBounds()

            ) {
                // 拖动条
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = RoundedCornerShape(4.dp)
                        )
                )
                // 拖动时露出背景
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .offset(x = (left.floatValue / density).dp)
                        .background(
                            color = MaterialTheme.colorScheme.surfaceVariant,
                            shape = RoundedCornerShape(4.dp)
                        )
                )
                // zIndex 2 keeps the hint text above both background layers and below the handle,
                // which uses 3.
                Text(
                    text = "向右滑动验证",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .zIndex(2f),
                    color = MaterialTheme.colorScheme.onPrimary,
                )

                // 可拖动图标
                Image(
                    painter = painterResource(id = R.drawable.ic_next),
                    contentDescription = "滑动验证",
                    modifier = Modifier
                        .zIndex(3f)
                        .offset(x = (left.floatValue / density).dp)
                        .padding(
                            1.dp
                        )
                        .background(
                            color = MaterialTheme.colorScheme.background,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(10.dp)
                        .align(Alignment.CenterStart)
                        .pointerInput(Unit) {
                            // The threshold is dragWidth converted with this pointer scope's
                            // density. For example, at density 2 the 178dp threshold is 356px: an
                            // offset of 350 plus a delta of 10 gives 360, which then stays frozen,
                            // and the drag ending at 360 succeeds. If the drag is cancelled at or
                            // past the threshold, the offset stays where it is and no callback
                            // runs.
                            detectHorizontalDragGestures(
                                onDragEnd = {
                                    if (left.floatValue < dragWidth.toPx()) {
                                        // 回归起点
                                        left.floatValue = 0f
                                    } else {
                                        // 验证成功
                                        onVerificationSuccess()
                                        // Success is reported before dismissal, so the caller
                                        // handles verification while the control is still shown.
                                        onRequestDismiss()
                                    }
                                },
                                onDragCancel = {
                                    if (left.floatValue < dragWidth.toPx()) {
                                        // 回归起点
                                        left.floatValue = 0f
                                    }
                                },
                            ) { pointerInputChange, dragAmount ->
                                if (left.floatValue >= 0f && left.floatValue < dragWidth.toPx()) {
                                    // Adds only while the value is below dragWidth px, never going
                                    // under 0. Once it passes dragWidth it stops changing for the
                                    // rest of the gesture. The step that crosses dragWidth is still
                                    // added, and only that overshoot lets onDragEnd count as success.
                                    left.floatValue = (left.floatValue + dragAmount).coerceAtLeast(0f)
                                }
                                // Each change is consumed, even after the offset stops moving, so
                                // enclosing gesture handlers do not also react to the drag.
                                pointerInputChange.consume()
                            }
                        },
                    colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.secondary)
                )
            }
        }
    }
}
