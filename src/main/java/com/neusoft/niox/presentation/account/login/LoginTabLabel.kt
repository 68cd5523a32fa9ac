/*
 * Composable label for one login tab. It shows the tab title in bodyMedium and is bold only while
 * the shared currentTabIndex equals this tab's index.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight

internal class LoginTabLabel(
    private val tab: LoginType,
    private val index: Int,
    private val currentTabIndex: MutableIntState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = tab.title,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (currentTabIndex.intValue == index) FontWeight.Bold else FontWeight.Normal
        )
    }
}
