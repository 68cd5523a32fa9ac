/*
 * Builds the app's navigation graph. AppRoot applies the theme, creates one NavController, exposes
 * it through NavControllerHolder and LocalNavController, and maps each Route to its screen.
 * Screens with arguments read them from the back stack entry and pass them to their view model
 * once. composableV and composableH wrap composable with shared slide transitions: vertical for
 * Login and horizontal for every other route.
 */
package com.neusoft.niox.presentation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.gson.Gson
import com.neusoft.niox.presentation.account.forgot.retrieve.RetrieveScreen
import com.neusoft.niox.presentation.account.forgot.verify.VerifyPhoneScreen
import com.neusoft.niox.presentation.account.login.LoginScreen
import com.neusoft.niox.presentation.account.register.RegisterScreen
import com.neusoft.niox.presentation.account.register.RegisterVM
import com.neusoft.niox.presentation.im.history.ChatHistoryScreen
import com.neusoft.niox.presentation.im.history.ChatHistoryVM
import com.neusoft.niox.presentation.web.WebScreen
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.utils.NavControllerHolder

@Composable
fun AppRoot() {
    NIOXTheme {
        Surface {
            val appNavController = rememberNavController()
            // The holder is reassigned on every recomposition of this block, so it always refers
            // to the controller remembered here.
            NavControllerHolder.navController = appNavController
            // Any screen inside the NavHost can read the controller from LocalNavController
            // without it being passed as a parameter.
            CompositionLocalProvider(LocalNavController provides appNavController) {
                NavHost(
                    navController = appNavController,
                    startDestination = Route.Main.route
                ) {
                    // Transitions belong to each destination. Pushing Login over Main therefore
                    // plays Main's horizontal exit together with Login's vertical entry.
                    composableH(Route.Main.route) {
                        MainScreen()
                    }
                    // The only route that slides vertically: it rises from the bottom and drops
                    // back down on pop.
                    composableV(Route.Login.route) {
                        LoginScreen()
                    }
                    composableH(Route.Register.route) { entry ->
                        val vm: RegisterVM = hiltViewModel()
                        // remember keyed on vm runs init once per view model instance instead of
                        // on every recomposition. A missing agreements argument arrives as an
                        // empty string.
                        remember(vm) { vm.init(entry.arg("agreements")) }
                        RegisterScreen(vm)
                    }
                    composableH(Route.VerifyPhone.route) {
                        VerifyPhoneScreen()
                    }
                    composableH(Route.RetrievePassword.route) {
                        RetrieveScreen()
                    }
                    composableH(Route.ChatHistory.route) { entry ->
                        val vm: ChatHistoryVM = hiltViewModel()
                        // Same once-per-instance pattern. An unfilled id reaches init as an empty
                        // string.
                        remember(vm) { vm.init(entry.arg("id")) }
                        ChatHistoryScreen(vm)
                    }
                    composableH(Route.Web.route) { entry ->
                        val extraParams = Gson().fromJson(entry.arg("extraParams").ifEmpty { "{}" }, Map::class.java)
                        // Gson returns a raw Map, so the cast is needed to match WebScreen's
                        // parameter type.
                        @Suppress("UNCHECKED_CAST")
                        WebScreen(entry.arg("title"), entry.arg("path"), extraParams as Map<String, Any?>)
                    }
                }
            }
        }
    }
}

/** A route argument; a placeholder the navigation left unfilled reads as empty. */
private fun NavBackStackEntry.arg(name: String): String =
    arguments?.getString(name)?.takeIf { it != "{$name}" } ?: ""

val LocalNavController: ProvidableCompositionLocal<NavController> =
    compositionLocalOf {
        // Reading this outside the provider in App throws, so any composable using it must sit
        // inside that NavHost.
        error("AppNavController Not Provide")
    }

/**
 * One 300 ms tween shared by every slide, so all transitions run in step.
 */
private val commonAnimationSpec: TweenSpec<IntOffset> = tween<IntOffset>(300)

/**
 * Same signature as composable, with arguments and deep links defaulting to none, so callers
 * usually pass only the route and the content.
 */
fun NavGraphBuilder.composableV(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) {
    // The lambda gets the full height, so a screen pushed onto the stack starts one height below
    // and slides up, while the old one leaves upward. Pop reverses this. For a height of 800 px,
    // the entering screen moves from +800 to 0.
    composable(
        route, arguments, deepLinks,
        enterTransition = {
            slideInVertically(commonAnimationSpec) { it }
        },
        exitTransition = {
            slideOutVertically(commonAnimationSpec) { -it }
        },
        popEnterTransition = {
            slideInVertically(commonAnimationSpec) { -it }
        },
        popExitTransition = {
            slideOutVertically(commonAnimationSpec) { it }
        },
    ) {
        // The entry is passed through so the screen can read its route arguments, as the Register
        // and ChatHistory routes do.
        content(it)
    }
}

/**
 * The horizontal variant used by every route except Login. It shares commonAnimationSpec, so both
 * directions take the same 300 ms.
 */
fun NavGraphBuilder.composableH(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) {
    // Same scheme sideways: a pushed screen enters from the right and the covered one leaves left.
    // Back navigation slides the other way.
    composable(
        route, arguments, deepLinks,
        enterTransition = {
            slideInHorizontally(commonAnimationSpec) { it }
        },
        exitTransition = {
            slideOutHorizontally(commonAnimationSpec) { -it }
        },
        popEnterTransition = {
            slideInHorizontally(commonAnimationSpec) { -it }
        },
        popExitTransition = {
            slideOutHorizontally(commonAnimationSpec) { it }
        }
    ) {
        content(it)
    }
}
