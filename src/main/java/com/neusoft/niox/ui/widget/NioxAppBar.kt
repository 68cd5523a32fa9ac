/*
 * Draws the app's standard top bar on Material 3's centred app bar, coloured from the theme's
 * primary and onPrimary, and declares an annotation for preview-only composables.
 */
package com.neusoft.niox.ui.widget

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * The app's top bar: a centred title on the primary colour. [onBack] handles the default back
 * arrow; without it the arrow navigates up.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NioxAppBar(
    title: String,
    onBack: (() -> Unit)? = null,
    navigationIcon: @Composable () -> Unit = { NioxAppBarDefaults.DefaultNavigationIcon(onBack) },
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Title, navigation icon and action icons all use onPrimary, so they stay readable on primary
    // in both schemes. onBack is read only by the default navigationIcon, so a caller that passes
    // its own icon bypasses it.
    CenterAlignedTopAppBar(
        title = { Text(title, style = MaterialTheme.typography.titleMedium) },
        navigationIcon = navigationIcon,
        actions = actions,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = MaterialTheme.colorScheme.primary,
            titleContentColor = MaterialTheme.colorScheme.onPrimary,
            navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
            actionIconContentColor = MaterialTheme.colorScheme.onPrimary,
        ),
    )
}

/** Marks a composable that exists only to be previewed. */
@Preview(showBackground = true)
annotation class PreviewOnlyComponent
