/*
 * Shows the five main tabs. The bottom navigation bar stores the selected index, and the body
 * composes only that tab's screen. The index is saveable state, and MainTab's declaration order
 * maps each index to a tab, so the bar highlight and the body always refer to the same entry.
 */
package com.neusoft.niox.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.neusoft.niox.presentation.main.announcement.AnnouncementScreen
import com.neusoft.niox.presentation.main.home.HomeScreen
import com.neusoft.niox.presentation.main.hospital_info.HospitalInfoScreen
import com.neusoft.niox.presentation.main.message.MessageScreen
import com.neusoft.niox.presentation.main.mine.MineScreen

/**
 * Declaration order is both the bar order and the index kept in MainScreen, so reordering the
 * entries also changes which tab index 0 opens.
 */
private enum class MainTab(val title: String, val icon: ImageVector) {
    Home("首页", Icons.Filled.Home),
    HospitalInfo("医院信息", Icons.Filled.Info),
    Announcement("医院公告", Icons.Filled.Notifications),
    Message("消息", Icons.Filled.Email),
    Mine("我的", Icons.Filled.Person),
}

/**
 * The start screen: the tab chosen in the bottom bar.
 */
@Composable
fun MainScreen() {
    // Saveable, so the chosen tab survives configuration changes and process recreation. The
    // initial 0 is Home.
    var selected by rememberSaveable { mutableIntStateOf(0) }
    Scaffold(
        bottomBar = {
            NavigationBar {
                // The index from forEachIndexed is what gets stored, keeping onClick and the when
                // below in step.
                MainTab.entries.forEachIndexed { index, tab ->
                    NavigationBarItem(
                        selected = selected == index,
                        onClick = { selected = index },
                        icon = { Icon(tab.icon, contentDescription = null) },
                        label = { Text(tab.title) },
                    )
                }
            }
        }
    ) { padding ->
        Box(Modifier.padding(bottom = padding.calculateBottomPadding())) {
            // Only the selected tab is composed, so switching tabs discards the other tab's
            // composition. Only bottom padding is applied, which leaves each tab to draw its own
            // top bar.
            when (MainTab.entries[selected]) {
                MainTab.Home -> HomeScreen()
                // These two screens receive their tab title to show as the screen title.
                MainTab.HospitalInfo -> HospitalInfoScreen(MainTab.HospitalInfo.title)
                MainTab.Announcement -> AnnouncementScreen(MainTab.Announcement.title)
                MainTab.Message -> MessageScreen()
                MainTab.Mine -> MineScreen()
            }
        }
    }
}
