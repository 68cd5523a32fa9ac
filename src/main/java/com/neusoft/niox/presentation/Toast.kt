/*
 * Carries one-off toast messages from view models to the UI through a shared flow instead of a
 * state value.
 */
package com.neusoft.niox.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Each message set on [value] is emitted once, even when it repeats the last one. */
class ToastFlow(private val messages: MutableSharedFlow<String> = MutableSharedFlow(extraBufferCapacity = 16)) :
    Flow<String> by messages {
    var value: String = ""
        set(message) {
            field = message
            // tryEmit never suspends. A message set while no collector is active is not kept for
            // later.
            messages.tryEmit(message)
        }
}

/** Messages shown as Toasts by MainActivity. */
val toast = ToastFlow()
