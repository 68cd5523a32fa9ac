package com.neusoft.niox.presentation.web

/**
 * Events a web page's screen may send to its WebVM; none is defined yet.
 */
sealed class WebEvent
