package com.neusoft.niox.presentation

/**
 * Each route holds {name} placeholders that navigate fills from its params map.
 */
sealed class Route(val route: String) {
    data object VerifyPhone : Route("verifyPhone")
    data object Register : Route("register?agreements={agreements}")
    data object RetrievePassword : Route("retrievePassword?phone={phone}&code={code}")
    data object Login : Route("login")
    data object Main : Route("main")
    data object ChatHistory : Route("chatHistory?id={id}")
    data object Web : Route("web?path={path}&title={title}&extraParams={extraParams}")
}
