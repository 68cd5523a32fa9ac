/*
 * Logs full request and response bodies when Config.envDebug is set and nothing otherwise; the
 * level is fixed once, when this value is first created.
 */
package com.neusoft.niox.di

import com.neusoft.niox.config.Config
import okhttp3.logging.HttpLoggingInterceptor

val loggingInterceptor = HttpLoggingInterceptor().apply {
    level = if (Config.envDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
}
