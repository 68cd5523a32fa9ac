/*
 * Opens consultation 9001's chat history and checks that the records appear in time order and that
 * a voice message plays and stops through the chat's AudioPlayer.
 */
package com.neusoft.niox.im

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.neusoft.niox.AppTest
import com.neusoft.niox.presentation.Route
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(AndroidJUnit4::class)
class HistoryTest : AppTest() {
    /**
     * Top edge of the node with text, in root coordinates; a smaller value is higher on screen.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun showsTheRecordsInTimeOrderAndPlaysAndStopsAudio() {
        // Registers a 60-second clip with no preparation delay, so the shadow media player can
        // play the audio path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/audio/1.mp3"), ShadowMediaPlayer.MediaInfo(60_000, 0))
        navigate(Route.ChatHistory, mapOf("id" to "9001"))
        waitText("请问头疼持续多久了？")
        val order = listOf("问诊已开始", "医生您好，我最近总是头疼。", "请问头疼持续多久了？").map { top(it) }
        // The three tops must already be ascending, which means the records are stacked in the
        // listed order.
        assertEquals(order.sorted(), order)
        // The voice bubble is the clickable node holding the animated icon, which is only visible
        // in the unmerged tree. The second click must stop playback.
        val audio = rule.onNode(hasClickAction() and hasAnyDescendant(hasContentDescription("Animated Image")), useUnmergedTree = true)
        audio.performClick()
        until { AudioPlayer.getInstance().isPlaying }
        audio.performClick()
        until { !AudioPlayer.getInstance().isPlaying }
    }
}
