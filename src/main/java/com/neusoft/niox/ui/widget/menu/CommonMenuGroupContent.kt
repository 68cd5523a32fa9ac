/*
 * Shows a titled card of menu features laid out in a four-column grid. The feature count sets the
 * number of rows, which sets a fixed grid height that is kept in saveable state. The index picks
 * the title bar's accent colour, and tapping an item passes its Feature back through onMenuClick.
 */
package com.neusoft.niox.ui.widget.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.neusoft.niox.model.resp.Feature

/**
 * Accent colours for the title bar, picked by index modulo the array size, so successive groups
 * cycle through them.
 */
private val tipColors = arrayOf(
    Color(0xFF67C23A),
    Color(0xFFFF7700),
    Color(0xFF00ACE1),
    Color(0xFFF7BA2A)
)

@Composable
fun CommonMenuGroupContent(
    title: String,
    features: List<Feature>,
    modifier: Modifier = Modifier,
    index: Int = 0,
    onMenuClick: (Feature) -> Unit
) {
    // Four features per grid row
    val rowCount = features.size / 4 + if (features.size % 4 > 0) 1 else 0
    val perHeight = 75.dp
    val perPadding = 10.dp
    // Adds the gaps between rows, one fewer than the row count; for example, 3 rows give 20dp.
    val paddingTotal = perPadding * (rowCount - 1)
    // Each row already counts one perPadding, matching the item's bottom padding. For 9 features,
    // 3 rows give 85 × 3 = 255dp, and adding paddingTotal gives 275dp.
    val heightTotal = (perHeight + perPadding) * rowCount
    // Keyed on the row count, so the height survives recreation and follows a change in the
    // number of rows.
    val pageHeightState = rememberSaveable(rowCount) {
        // Holds the height as a plain float, since value strips the dp unit; it is turned back
        // into dp when the grid is sized.
        mutableFloatStateOf(
            (heightTotal + paddingTotal).value
        )
    }

    Column(
        modifier.fillMaxSize()
            .padding(horizontal = 16.dp)
            .background(MaterialTheme.colorScheme.background, RoundedCornerShape(10.dp))
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Row(
            modifier = Modifier.padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(
                Modifier.width(4.dp).height(14.dp)
                    .background(
                        tipColors[index % tipColors.size],
                        RoundedCornerShape(3.dp)
                    )
            )
            Spacer(Modifier.width(9.dp))
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold)
            )
        }
        // Uses the same gap as between grid rows, so the title sits at row spacing.
        Spacer(modifier = Modifier.height(perPadding))

        // The grid takes its height from the saved value instead of measuring its content.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.height(pageHeightState.floatValue.dp)
                .padding(horizontal = 16.dp)
        ) {
            // A null pic or name becomes an empty string, and a click hands back the whole
            // feature.
            itemsIndexed(features) { _, feature ->
                VerticalFeatureItem(
                    modifier = Modifier.padding(bottom = perPadding),
                    icon = feature.pic ?: "",
                    title = feature.name ?: "",
                    onMenuClick = {
                        onMenuClick.invoke(feature)
                    }
                )
            }
        }
    }

}
