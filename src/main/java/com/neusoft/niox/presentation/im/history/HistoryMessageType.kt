package com.neusoft.niox.presentation.im.history

/**
 * type is compared with a record's objectName.
 */
enum class HistoryMessageType(val type: String) {
    Text("TIMTextElem"),
    Image("TIMImageElem"),
    Audio("TIMSoundElem"),
    Custom("TIMCustomElem")
}
