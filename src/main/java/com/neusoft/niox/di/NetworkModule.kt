/*
 * Builds the Retrofit client, its generated ApiService and the Api wrapper, each scoped as a
 * singleton so Hilt creates them once per app. Requesting Api pulls in ApiService, which pulls in
 * Retrofit, so the whole chain is built on first use. Config.init must run before provideRetrofit,
 * which reads the lateinit Config.baseUrl.
 */
package com.neusoft.niox.di

import android.content.Context

import com.neusoft.niox.config.Config
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.ApiService
import com.neusoft.niox.net.interceptors.AddCommonBodyInterceptor
import com.neusoft.niox.net.interceptors.DecryptInterceptor
import com.neusoft.niox.net.interceptors.EncryptInterceptor
import com.neusoft.niox.net.interceptors.HeaderInterceptor

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object  NetworkModule {
    @Provides
    @Singleton
    fun provideRetrofit(@ApplicationContext context: Context) : Retrofit {
        // OkHttp runs application interceptors on the request in the order they are added, and on
        // the response in reverse. So loggingInterceptor, added last, sees the request after the
        // other four and the response before them. Gson then maps response bodies to the declared
        // models.
        return Retrofit.Builder()
            .baseUrl(Config.baseUrl)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(AddCommonBodyInterceptor())
                    .addInterceptor(HeaderInterceptor())
                    .addInterceptor(EncryptInterceptor())
                    .addInterceptor(DecryptInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .build()
            ).addConverterFactory(GsonConverterFactory.create()).build()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit) : ApiService {
        return retrofit.create(ApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideApi(apiService: ApiService) : Api {
        return Api(apiService)
    }
}
