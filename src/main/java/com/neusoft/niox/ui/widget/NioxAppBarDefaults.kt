/*
 * Supplies ready-made navigation slots for an app bar. One is a zero-size placeholder for when no
 * back control is wanted. The other is a left-arrow button that runs the caller's back handler, or
 * navigates up through the shared NavControllerHolder controller when no handler is given.
 */
package com.neusoft.niox.ui.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.neusoft.niox.utils.NavControllerHolder

/**
 * 默认的菜单类
 */
object NioxAppBarDefaults {
    @Composable
    fun EmptyBackArrow(){
        // Zero size keeps the navigation slot filled without taking up any space.
        Spacer(modifier = Modifier.size(0.dp))
    }

    @Composable
    fun DefaultNavigationIcon(
        onBackPressed: (() -> Unit)?
    ){
        IconButton(
            onClick = {
                if (onBackPressed != null) {
                    onBackPressed()
                } else {
                    // The controller is looked up when the button is clicked, not when it is
                    // composed.
                    NavControllerHolder.navController.navigateUp()
                }
            },
            content = {
                Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "ntf")
            }
        )
    }
}
