/*
 * Builds a modifier that draws a rounded 3.dp tab underline of a chosen width, easing its width
 * and position over 250 ms when the selected tab changes. The offset is computed from the animated
 * width, so the bar stays centered while it resizes.
 */
package com.neusoft.niox.ui.widget

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabPosition
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.customTabIndicatorOffset(
    currentTabPosition: TabPosition,
    indicationWidth: Dp
): Modifier =
    composed(
        inspectorInfo = debugInspectorInfo {
            name = "tabIndicatorOffset"
            value = currentTabPosition
        }
    ) {
        val widthAnim = animateDpAsState(
            indicationWidth,
            tween(250, easing = FastOutSlowInEasing),
            ""
        )
        // Keeps the indicator centered within the current tab
        val offsetAnim = animateDpAsState(
            currentTabPosition.left + (currentTabPosition.width - widthAnim.value) / 2,
            tween(250, easing = FastOutSlowInEasing),
            ""
        )
        // The bar is pinned to the bottom-start of the full row, then shifted right. For example,
        // a tab at left 100.dp and 80.dp wide, with a 40.dp bar, starts at 100 + (80 - 40) / 2 =
        // 120.dp.
        fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset(x = offsetAnim.value, y = 0.dp)
            .width(widthAnim.value)
            .height(3.dp).clip(RoundedCornerShape(10.dp))
    }
