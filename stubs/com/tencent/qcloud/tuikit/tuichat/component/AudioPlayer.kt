// Stand-in for Tencent TUIChat's AudioPlayer (not served by any registry): plays one file or URL
// at a time with android.media.MediaPlayer and reports when it ends.
package com.tencent.qcloud.tuikit.tuichat.component

import android.media.MediaPlayer

class AudioPlayer private constructor() {
    fun interface Callback {
        fun onCompletion(success: Boolean)
    }

    private var player: MediaPlayer? = null

    val isPlaying: Boolean
        get() = player != null

    fun startPlay(path: String?, callback: Callback) {
        stopPlay()
        try {
            player = MediaPlayer().apply {
                setDataSource(path)
                setOnCompletionListener {
                    stopPlay()
                    callback.onCompletion(true)
                }
                prepare()
                start()
            }
        } catch (e: Exception) {
            stopPlay()
            callback.onCompletion(false)
        }
    }

    fun stopPlay() {
        player?.release()
        player = null
    }

    companion object {
        private val instance = AudioPlayer()

        @JvmStatic
        fun getInstance(): AudioPlayer = instance
    }
}
