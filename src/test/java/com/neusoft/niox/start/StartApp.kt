/*
 * Runs the whole app once against the local API server and captures what it shows. The server
 * starts with the class instance, before the compose rule launches MainActivity, and is stopped in
 * finally whatever happens.
 */
package com.neusoft.niox.start

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.neusoft.niox.presentation.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.server.ApiServer
import java.io.File

/**
 * The start command (see README), not a test: boots the replacement API server, starts the app in
 * its host as Android would (NioxApplication, then MainActivity), prints the texts on screen and
 * writes the screen to target/screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
class StartApp {
    private val server = ApiServer().start()

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        try {
            // Waits up to 15 seconds for the home tab label, then for idle, so the printed texts
            // and the picture show a settled screen.
            rule.waitUntil(15_000) { rule.onAllNodesWithText("首页").fetchSemanticsNodes().isNotEmpty() }
            rule.waitForIdle()
            println("Texts on screen:")
            // Uses the unmerged tree so texts inside merged nodes are listed one by one.
            texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
            val view = rule.activity.window.decorView
            // Native graphics mode makes draw produce real pixels; at 393x851 dp and xhdpi, 2 px
            // per dp, the bitmap is 786x1702 px.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screen.png")
            // PNG is lossless, so the quality value of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to ${file.absolutePath}")
        } finally {
            server.stop()
        }
    }

    /**
     * Collects the text of node first and then of its children, depth first; nodes without text
     * add nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
