package com.neusoft.niox.net

/**
 * 网络请求回调结果
 */
sealed class RequestResult<out T> {
    /**
     * 正常返回
     */
    data class Success<T>(val data: T) : RequestResult<T>()

    /**
     * 访问接口异常
     */
    data class Error(val msg: String, val cause: Throwable?, val code: Int? = -1) : RequestResult<Nothing>()

}
