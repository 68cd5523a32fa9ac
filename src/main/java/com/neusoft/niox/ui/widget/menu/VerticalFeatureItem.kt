/*
 * Draws a 75dp-tall tappable tile with a 35dp icon stacked above a one-line title, both centered,
 * and previews it with sample values.
 */
package com.neusoft.niox.ui.widget.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ripple
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.neusoft.niox.ui.widget.NioxImage

/**
 * The preview passes a sample icon and title and keeps the default no-op click handler.
 */
@Preview
@Composable
fun MineMenuItemPreview() {
    VerticalFeatureItem(icon = "home", title = "Home")
}

@Composable
fun VerticalFeatureItem(
    modifier: Modifier = Modifier,
    icon: String,
    title: String,
    onMenuClick: () -> Unit = {}
) {
    // Remembered so the same interaction source survives recomposition and the ripple keeps its
    // pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    // Modifier order matters: the background is painted with its own 4dp corners, then clip
    // applies 5dp corners to what follows, including the clickable ripple, and the fixed height
    // comes last.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background, RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(5.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                onClick = { onMenuClick() }
            )
            .height(75.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title doubles as the icon's content description, so screen readers announce the
        // label.
        NioxImage(icon, modifier = Modifier.size(35.dp), contentDescription = title)
        Spacer(modifier = Modifier.height(5.dp))
        // With one line and Visible overflow, a long title gets no ellipsis.
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onBackground,
            overflow = TextOverflow.Visible,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
