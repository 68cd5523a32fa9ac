/*
 * Holds the login screen's inputs and flags, starting with empty fields, agreement unchecked,
 * login disabled, code fetching enabled and password login selected.
 */
package com.neusoft.niox.presentation.account.login

/**
 * As a data class, its equals and copy cover all nine properties.
 */
data class LoginState(
    /** 手机号*/
    var phone: String = "",
    /** 密码*/
    var password: String = "",
    /** 短信验证码*/
    var code: String = "",
    /** 同意协议*/
    var agree: Boolean = false,
    /** 登录按钮可用*/
    var loginEnabled: Boolean = false,
    /** 获取验证码可用*/
    var getCodeEnabled: Boolean = true,
    /** 倒计时秒数*/
    var countdownSeconds: Int = 0,
    /** 登录方式*/
    var loginType: LoginType = LoginType.Password,
    /** 弹出同意协议提示*/
    var popup: Boolean = false
)
