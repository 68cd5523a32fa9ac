/*
 * Holds one consultation chat record decoded from the server, with nested types for its text,
 * audio, images and custom payload.
 */
package com.neusoft.niox.model.resp

import com.neusoft.niox.presentation.global.globalStateValue

/**
 * One record of a consultation's chat history. objectName is the IM element type (TIMTextElem,
 * TIMSoundElem, ...); playingAudio is screen state only and is never sent.
 */
data class RoomChatDto(
    val fromAccount: String? = "",
    val objectName: String? = "",
    val msgTime: String? = "",
    val contentData: ContentData = ContentData(),
    @Transient var playingAudio: Boolean = false,
) {
    /**
     * Reads the login from global state on every call, so the same record can change sides after
     * the account changes.
     */
    fun isSelf(): Boolean = fromAccount == globalStateValue.loginInfo.txAccountId

    data class ContentData(
        val text: String? = "",
        val audioUrl: String? = "",
        val imageList: List<Image>? = emptyList(),
        val customData: CustomData = CustomData(),
    )

    data class Image(val imageUrl: String? = "")

    data class CustomData(val customType: String = "", val customPatientContent: String? = "")
}
