/*
 * Turns a broadcast whose action is one of IMBroadcastType's into a callback carrying that type
 * and a data string.
 */
package com.neusoft.niox.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Each entry's action string is matched exactly against the incoming intent's action.
 */
enum class IMBroadcastType(val action: String) {
    SendMedicalCard("com.neusoft.niox.SendMedicalCard")
}

/**
 * Hands each IM broadcast to [onReceive] with its type and its "data" extra.
 */
class IMBroadcastReceiver(val onReceive: (IMBroadcastType, String) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, a null action or an action with no entry is ignored.
        val type = IMBroadcastType.entries.firstOrNull { it.action == intent?.action } ?: return
        // A missing "data" extra is passed on as an empty string.
        onReceive(type, intent?.getStringExtra("data") ?: "")
    }
}
