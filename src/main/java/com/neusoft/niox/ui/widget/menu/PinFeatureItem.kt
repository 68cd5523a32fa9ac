/*
 * Draws a tappable menu tile with an image above a caption, plus a preview that shows the tile in
 * a small gray box under the app theme. PinFeatureItem builds a column whose modifier chain paints
 * a rounded background, clips the corners, adds a ripple click handler and then pads the content.
 * The icon string goes to NioxImage as its model.
 */
package com.neusoft.niox.ui.widget.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.NioxImage

/**
 * The caller's modifier starts the chain, so any size or padding it sets lies outside the painted
 * background. With the default empty onMenuClick, taps still show a ripple.
 */
@Composable
fun PinFeatureItem(
    modifier: Modifier = Modifier,
    icon: String,
    title: String,
    onMenuClick: () -> Unit = {}
) {
    // Order matters here. The 4dp background is drawn before the 5dp clip. Clickable comes before
    // padding, so the padded margin is inside the touch target and the ripple.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background, shape = RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(5.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = { onMenuClick() }
            )
            .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is also the content description, so screen readers announce the caption text.
        NioxImage(
            model = icon,
            modifier = Modifier.size(45.dp),
            contentDescription = title
        )
        Spacer(modifier = Modifier.height(5.dp))
        // onBackground keeps the caption in contrast with the background colour painted behind the
        // column.
        Text(
            text = title,
            style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onBackground)
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PinFeatureItemPreview() {    val icon =
    "data:image/svg+xml;charset=UTF-8,%3Csvg%20viewBox%3D%220%200%2064%2064%22%20fill%3D%22none%22%20xmlns%3D%22http%3A%2F%2Fwww.w3.org%2F2000%2Fsvg%22%20id%3D%22icon%22%3E%3Cpath%20d%3D%22M32%2059L49%2042L32%2025L15%2042L32%2059Z%22%20stroke%3D%22%230059D9%22%20stroke-width%3D%227%22%20stroke-location%3D%22outside%22%20stroke-linejoin%3D%22round%22%2F%3E%3Cpath%20d%3D%22M32%204L49%2021L32%2038L15%2021L32%204Z%22%20stroke%3D%22%230059D9%22%20stroke-width%3D%227%22%20stroke-location%3D%22outside%22%20stroke-linejoin%3D%22round%22%2F%3E%3C%2Fsvg%3E"
    NIOXTheme {
        // The gray 100dp box makes the tile's rounded edges visible in the preview.
        Box(
            modifier = Modifier
                .size(100.dp)
                .background(color = Color.Gray)
        ) {
            // Only icon and title are passed, so taps run the empty default handler.
            PinFeatureItem(
                icon = icon,
                title = "我而非你"
            )
        }
    }
}
