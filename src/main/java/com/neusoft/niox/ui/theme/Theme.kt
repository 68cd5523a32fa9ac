/*
 * Supplies the app's Material theme. By default it picks a light or dark colour scheme from the
 * system setting, and it scales density so that layouts sized for a 375dp-wide design fill any
 * screen. NIOXTheme wraps content in MaterialTheme and then in AdaptDensity, so everything below
 * measures dp against the design width.
 */
package com.neusoft.niox.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/** Screens are laid out for this width; AdaptDensity scales them to the real one. */
private const val DESIGN_WIDTH_DP = 375f

/**
 * Slots not set here keep Material 3's light defaults.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF1E6FD9),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD6E6FA),
    secondary = Color(0xFF8A9099),
    tertiary = Color(0xFFE8890C),
    background = Color.White,
    onBackground = Color(0xFF202124),
    surfaceVariant = Color(0xFFF2F4F7),
    onSurfaceVariant = Color(0xFF5F6368),
    outline = Color(0xFFB0B6BE),
    outlineVariant = Color(0xFFE3E6EA),
    error = Color(0xFFD93025),
)

/**
 * This scheme sets fewer slots than the light one; onSurfaceVariant, outline and outlineVariant
 * fall back to Material 3's dark defaults.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF8AB4F8),
    onPrimary = Color(0xFF0B2A52),
    primaryContainer = Color(0xFF1E3A5F),
    secondary = Color(0xFFA8AEB6),
    tertiary = Color(0xFFF6B26B),
    background = Color(0xFF121212),
    onBackground = Color(0xFFE8EAED),
    surfaceVariant = Color(0xFF2A2C30),
    error = Color(0xFFF28B82),
)

@Composable
fun NIOXTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors) {
        AdaptDensity(content)
    }
}

/**
 * Re-provides LocalDensity so that the design width fills the screen. Dialog and sheet windows get
 * a fresh density and call this again.
 */
@Composable
fun AdaptDensity(content: @Composable () -> Unit) {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // For example, a 360dp screen at density 3.0 gives 360 × 3 / 375 = 2.88 px per dp, so 375dp
    // spans exactly 1080 px, the full width. fontScale is kept, so the user's text size still
    // applies on top.
    val adapted = Density(configuration.screenWidthDp * density.density / DESIGN_WIDTH_DP, density.fontScale)
    CompositionLocalProvider(LocalDensity provides adapted, content = content)
}
