/*
 * Names the two binding modes, Auto and Custom.
 */
package com.neusoft.niox.presentation.main.home

enum class BindType {
    Auto,
    Custom
}
