package com.neusoft.niox.presentation.account.login

/**
 * 登录方式
 *
 * @property title 登录方式名称
 * @property type 登录类型:1密码登录，2短信验证码登录
 */
enum class LoginType(val title: String, val type: Int) {
    /**
     * Password is listed first and is the default login type in LoginState.
     */
    Password("密码登录", 1),
    SmsCode("验证码登录", 2)
}
