/*
 * Gives the message a fixed default businessID on top of the shared fields.
 */
package com.tencent.qcloud.tuikit.tuichat.neusoft

data class NeusoftCustomDirectionMessage(var businessID: String = "custom_neusoft_direction") : NeusoftBaseCustomMessage(){}
