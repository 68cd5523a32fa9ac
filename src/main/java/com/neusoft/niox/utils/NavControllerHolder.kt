/*
 * Holds a navigation controller globally so code outside composition can navigate.
 */
package com.neusoft.niox.utils

import androidx.navigation.NavController

/** The app's one NavController, for code outside composition; AppRoot sets it. */
object NavControllerHolder {
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController
}
