package com.neusoft.niox.ui.widget.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.neusoft.niox.ui.widget.NioxImage

/**
 * 横向布局功能选项。
 * <p>包括两条文字：菜单标题和描述、仅菜单标题（居中显示）；
 */
@Composable
fun HorizontalFeatureItem(
    modifier: Modifier = Modifier, icon: String, title: String, desc: String = "", onMenuClick: () -> Unit = {}
) {
    // Remembered so the same interaction source survives recomposition and keeps feeding press
    // state to the ripple passed to clickable below.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple()

    // Modifier order matters: the clip after the rounded background keeps the ripple inside the
    // 10dp corners, and clickable before padding makes the padded area part of the touch target
    // too.
    Row(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background, RoundedCornerShape(10.dp))
            .clip(RoundedCornerShape(10.dp))
            .clickable(interactionSource, indication){ onMenuClick() }
            .padding(vertical = 8.dp)
            .padding(end = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title doubles as the image's content description, so the icon is announced with the
        // same text that is shown.
        NioxImage(
            model = icon,
            modifier = Modifier.size(50.dp),
            contentDescription = title
        )
        Spacer(modifier = Modifier.width(5.dp))
        Column {
            Text(text = title, style = MaterialTheme.typography.titleSmall)
            // With an empty desc the Column holds only the title, which the Row's vertical
            // centering then places in the middle beside the 50dp icon.
            if (desc.isNotEmpty()) {
                Text(
                    text = desc,
                    style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.secondary)
                )
            }

        }
    }
}

@Preview
@Composable
fun FeatureMenuItemPreview() {
    // Passes a non-empty desc, so the preview shows the two-line variant.
    HorizontalFeatureItem(icon = "home", title = "Home", desc = "我是描述哈哈哈")
}
