/*
 * Identifiers for one chat session, each defaulting to an empty string.
 */
package com.neusoft.niox.presentation.im

data class ChatInfo(
	val chatId: String = "",
	val docId: String = "",
	val consultationId: String = "",
)
