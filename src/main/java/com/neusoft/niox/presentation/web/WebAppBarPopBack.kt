/*
 * A callable that pops the back stack of the shared navigation controller.
 */
package com.neusoft.niox.presentation.web

import com.neusoft.niox.utils.NavControllerHolder

internal object WebAppBarPopBack : () -> Unit {
    override fun invoke() {
        NavControllerHolder.navController.popBackStack()
    }
}
