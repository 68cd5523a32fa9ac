package com.neusoft.niox.presentation.im.history

/**
 * type is compared with customData.customType; Audio selects which messages have playingAudio
 * reset.
 */
enum class HistoryMessageType(val type: String) {
    Text("TIMTextElem"),
    Image("TIMImageElem"),
    Audio("TIMSoundElem"),
    Custom("TIMCustomElem")
}
