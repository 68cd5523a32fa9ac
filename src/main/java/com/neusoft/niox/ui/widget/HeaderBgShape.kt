/*
 * Draws a header background filled with the theme's primary colour: straight sides run down to 70%
 * of the height, and the bottom edge curves downward between them. A preview shows it at 400 by
 * 500 dp inside the app theme.
 */
package com.neusoft.niox.ui.widget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.neusoft.niox.ui.theme.NIOXTheme

/**
 * 头部背景形状：用主题主色填充，底部为向下弯曲的曲线
 */
@Composable
fun HeaderBgShape(
    modifier: Modifier = Modifier
){
    // The colour is read here because the draw lambda below is not a composable scope and cannot
    // read MaterialTheme.
    val color = MaterialTheme.colorScheme.primary
    Canvas(modifier = modifier){
        val path = Path().apply {
            moveTo(0f, 0f)
            // The left edge stops at 70% of the height, for example at 350 on a canvas 500 high.
            lineTo(0f, size.height * 0.7f)
            // The first control point equals the start point, and the second sits at the bottom
            // centre. The curve sags below the sides but never reaches the bottom; on a 400 by 500
            // canvas its midpoint is (125, 406.25).
            cubicTo(
                0f, size.height * 0.7f,
                size.width / 2, size.height,// 末端控制点
                size.width,
                size.height * 0.7f
            )
            lineTo(size.width, 0f)
            // Closing returns to the origin, which forms the straight top edge.
            close()
        }
        drawPath(path, color)
    }
}

@Preview(name = "main shape", device = Devices.NEXUS_7_2013)
@Composable
fun PreviewHeadShape(){
    NIOXTheme {
        Column() {
            HeaderBgShape(
                modifier = Modifier.size(400.dp, 500.dp)
            )
        }
    }
}
