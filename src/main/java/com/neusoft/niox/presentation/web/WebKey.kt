/*
 * Kinds of web page the view model handles; WebScreen sets Special.
 */
package com.neusoft.niox.presentation.web

enum class WebKey {
    Announcement,
    Hospital,
    Common,
    Special
}
