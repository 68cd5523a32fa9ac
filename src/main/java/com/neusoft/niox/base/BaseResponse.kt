/*
 * Wraps a reply in a status code, an optional message and an optional typed payload.
 */
package com.neusoft.niox.base

data class BaseResponse<T> constructor(
    val status: Int,
    val msg: String?,
    val data: T?
)
