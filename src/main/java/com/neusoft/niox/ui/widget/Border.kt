/*
 * Three Modifier extensions each draw one horizontal line of the given width and color across a
 * composable, inset by startIndent from the left edge and by endIndent from the right. Each
 * converts its Dp arguments to pixels with the current density inside composed, then remembers a
 * draw lambda keyed on those pixel values and the color. topBorder and bottomBorder draw behind
 * the content, so opaque content can hide the line, while bottomBorderForeground draws the content
 * first and the line over it.
 */
package com.neusoft.niox.ui.widget

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Modifier extension to display a border at the bottom of the composable.
 * In order for [strokeWidth] to work as expected [modifier] should be applied to a
 * composable after [Modifier.fillMaxWidth], [Modifier.fillMaxSize] or similar modifiers, so the
 * border is drawn across the entire size of the composable.
 */
fun Modifier.bottomBorder(
    strokeWidth: Dp,
    color: Color,
    startIndent: Dp = 0.dp,
    endIndent: Dp = 0.dp
) = composed {
    val density = LocalDensity.current
    // Reading LocalDensity needs a composition, which is why the conversion happens inside
    // composed rather than in the draw block.
    val strokeWidthPx = density.run { strokeWidth.toPx() }
    val startIndentPx = density.run { startIndent.toPx() }
    val endIndentPx = density.run { endIndent.toPx() }

    // The draw block is rebuilt only when the stroke geometry or color changes
    Modifier.drawBehind(
        remember<DrawScope.() -> Unit>(strokeWidthPx, color, startIndentPx, endIndentPx) {
            {
                val width = size.width
                // drawLine centres the stroke on y, so moving up by half the stroke keeps it
                // inside the bounds: height 100px and stroke 4px give y = 98, covering 96 to 100.
                val y = size.height - strokeWidthPx / 2

                // With width 300px, startIndent 16px and endIndent 8px, the line runs from x = 16
                // to x = 292.
                drawLine(
                    color,
                    Offset(startIndentPx, y),
                    Offset(width - endIndentPx, y),
                    strokeWidthPx
                )
            }
        }
    )
}


fun Modifier.topBorder(
    strokeWidth: Dp,
    color: Color,
    startIndent: Dp = 0.dp,
    endIndent: Dp = 0.dp
) = composed {
    val density = LocalDensity.current
    val strokeWidthPx = density.run { strokeWidth.toPx() }
    val startIndentPx = density.run { startIndent.toPx() }
    val endIndentPx = density.run { endIndent.toPx() }

    Modifier.drawBehind(
        remember<DrawScope.() -> Unit>(strokeWidthPx, color, startIndentPx, endIndentPx) {
            {
                val width = size.width
                // Half the stroke puts the stroke's top edge at y = 0.
                val y = strokeWidthPx / 2

                drawLine(
                    color,
                    Offset(startIndentPx, y),
                    Offset(width - endIndentPx, y),
                    strokeWidthPx
                )
            }
        }
    )
}

fun Modifier.bottomBorderForeground(
    strokeWidth: Dp,
    color: Color,
    startIndent: Dp = 0.dp,
    endIndent: Dp = 0.dp
) = composed {
    val density = LocalDensity.current
    val strokeWidthPx = density.run { strokeWidth.toPx() }
    val startIndentPx = density.run { startIndent.toPx() }
    val endIndentPx = density.run { endIndent.toPx() }

    Modifier.drawWithContent(
        remember<ContentDrawScope.() -> Unit>(strokeWidthPx, color, startIndentPx, endIndentPx) {
            {
                // The line is drawn after the content, so it stays visible over opaque content.
                drawContent()
                val width = size.width
                val y = size.height - strokeWidthPx / 2

                drawLine(
                    color,
                    Offset(startIndentPx, y),
                    Offset(width - endIndentPx, y),
                    strokeWidthPx
                )
            }
        }
    )
}
