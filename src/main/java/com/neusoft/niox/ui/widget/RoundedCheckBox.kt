/*
 * Draws a tappable round check mark showing one of two drawables according to checked. It keeps no
 * state, so callers must pass the new value back in.
 */
package com.neusoft.niox.ui.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.neusoft.niox.R

@Composable
fun RoundedCheckBox(
    checked: Boolean,
    @DrawableRes checkedIcon: Int = R.drawable.ic_hook_round_selected,
    @DrawableRes unCheckedIcon: Int = R.drawable.ic_hook_round,
    onCheckedChanged: (Boolean) -> Unit = {}
) {
    // A tap only reports the inverse of checked. The icon changes once the caller recomposes with
    // that value.
    IconButton(
        onClick = {
            onCheckedChanged(!checked)
        }
    ) {
        Icon(
            painterResource(id = if (checked) checkedIcon else unCheckedIcon),
            modifier = Modifier.size(24.dp),
            contentDescription = "check",
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
