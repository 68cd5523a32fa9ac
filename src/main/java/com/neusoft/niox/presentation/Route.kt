/*
 * Defines navigation destinations as route templates with {placeholder} query parameters, plus
 * NavController helpers that fill them in and navigate. navigate substitutes URI-encoded values,
 * pops back to the given route (or the target's own template) while saving state, and restores
 * saved state. navigateWeb sends the user to Login when login is required but absent.
 */
package com.neusoft.niox.presentation

import android.net.Uri
import androidx.navigation.NavController
import com.neusoft.niox.presentation.global.globalStateValue

sealed class Route(val route: String) {
    data object VerifyPhone : Route("verifyPhone")
    data object Register : Route("register?agreements={agreements}")
    data object RetrievePassword : Route("retrievePassword?phone={phone}&code={code}")
    data object Login : Route("login")
    data object Main : Route("main")
    data object ChatHistory : Route("chatHistory?id={id}")
    data object Web : Route("web?path={path}&title={title}&extraParams={extraParams}")
}

fun String.param(key: String, value: String): String {
    // For example, param("id", "7") turns "chatHistory?id={id}" into "chatHistory?id=7". Every
    // occurrence is replaced.
    val newKey = if (key.startsWith("{")) key else "{${key}}"
    return this.replace(newKey, value)
}

fun NavController.navigate(
    route: Route,
    params: Map<String, Any> = mapOf(),
    singleTop: Boolean = false,
    popUpTo: Route? = null,
    inclusive: Boolean = false
) {
    // Any exception, such as a route that matches no destination, is printed and swallowed.
    try {
        var navRoute = route.route
        // Placeholders without a params entry stay in the route literally. Values are encoded, so
        // their own ?, & and = stay inside them.
        params.keys.forEach {
            navRoute = navRoute.param(it, Uri.encode(params[it].toString()))
        }
        navigate(navRoute) {
            popUpTo(popUpTo?.route ?: route.route) {
                this.saveState = true
                this.inclusive = inclusive
            }
            launchSingleTop = singleTop
            restoreState = true
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun NavController.popUpTo(route: Route, inclusive: Boolean = false) {
    popBackStack(route.route, inclusive)
}

fun NavController.navigateWeb(needLogin: Boolean, title: String, url: String) {
    if (needLogin && !globalStateValue.loginInfo.isLoggedIn()) {
        navigate(Route.Login)
        return
    }
    // An empty url silently does nothing, but only after the login check.
    if (url.isEmpty()) return
    // Web's extraParams placeholder is left unfilled.
    navigate(Route.Web, mapOf("title" to title, "path" to url))
}
