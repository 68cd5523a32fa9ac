// Stand-in for Tencent TUIChat's configuration (not served by any registry).
package com.tencent.qcloud.tuikit.tuichat.config

class GeneralConfig {
    var isEnableVideoCall = true
    var isEnableAudioCall = true
}

object TUIChatConfigs {
    private val generalConfig = GeneralConfig()

    @JvmStatic
    fun getGeneralConfig(): GeneralConfig = generalConfig
}
