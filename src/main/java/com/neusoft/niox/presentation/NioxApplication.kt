/*
 * Sets up process-wide services at startup and offers instant-messaging login and logout. onCreate
 * stores the instance in APP, turns logging off, initialises Config, and restores the saved
 * session into global state. It then initialises the TUI messaging SDK and registers with Alibaba
 * Cloud push. The class also acts as Coil's image loader factory, with crossfade enabled.
 */
package com.neusoft.niox.presentation

import android.app.Application
import coil.ImageLoader
import com.google.gson.Gson
import com.neusoft.niox.di.curPatientKey
import com.neusoft.niox.di.userDataStore
import com.neusoft.niox.di.userInfoKey
import com.neusoft.niox.model.resp.Patient
import com.neusoft.niox.presentation.global.updateGlobalState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import coil.ImageLoaderFactory
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.neusoft.niox.config.Config
import com.neusoft.niox.model.LoginResp
import com.neusoft.niox.utils.LogUtils
import com.neusoft.niox.utils.logE
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import dagger.hilt.android.HiltAndroidApp

/**
 * Set in onCreate. Reading it before the Application is created throws
 * UninitializedPropertyAccessException.
 */
lateinit var APP: NioxApplication

@HiltAndroidApp(Application::class)
class NioxApplication : Hilt_NioxApplication(), ImageLoaderFactory {

    override fun onCreate() {
        super.onCreate()
        APP = this
        LogUtils.setEnable(false)
        Config.init(this)
        // Blocks the main thread until DataStore is read, so global state holds the session before
        // any activity starts.
        restoreSession()
        TUILogin.init(this)
        initAliYunPush()
    }

    /** Puts the stored login and current patient back into the global state. */
    private fun restoreSession() = runBlocking {
        // first() reads only the current snapshot, and later DataStore changes are not observed
        // here. A missing key parses "{}", which yields an empty object rather than null.
        val preferences = userDataStore.data.first()
        val loginInfo = Gson().fromJson(preferences[userInfoKey] ?: "{}", LoginResp::class.java)
        val curPatient = Gson().fromJson(preferences[curPatientKey] ?: "{}", Patient::class.java)
        updateGlobalState { it.copy(loginInfo = loginInfo, curPatient = curPatient) }
    }

    private fun initAliYunPush() {
        PushServiceFactory.init(this)
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.setLogLevel(-1)
        // Registration is asynchronous. Both outcomes are only logged, and startup continues
        // either way.
        pushService.register(applicationContext, object : CommonCallback {
            override fun onSuccess(response: String?) {
                logE("NioxApplication", "push register success")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                logE("NioxApplication", "push register failed $errorCode $errorMessage")
            }
        })
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this).crossfade(true).build()
    }

    /**
     * Does nothing when sdkAppId is null. A missing account id or signature is sent as an empty
     * string. success runs only on the SDK's success callback, and errors are only logged, so
     * callers get no failure signal.
     */
    fun loginIm(sdkAppId: Int?, loginResp: LoginResp, success: () -> Unit = {}) {
        logE("NioxApplication", "loginIm $sdkAppId")
        if (sdkAppId != null) {
            TUILogin.login(
                this,
                sdkAppId,
                loginResp.txAccountId ?: "",
                loginResp.txSig ?: "",
                object : TUICallback() {
                    override fun onSuccess() {
                        logE("NioxApplication", "loginIm success")
                        success()
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        logE("NioxApplication", "loginIm error $errorCode $errorMessage")
                    }
                }
            )
        }
    }

    /**
     * Only logs the outcome. Global state and the stored session are left untouched.
     */
    fun logoutIm() {
        TUILogin.logout(object : TUICallback() {
            override fun onSuccess() {
                logE("NioxApplication", "logoutIm success")
            }

            override fun onError(errorCode: Int, errorMessage: String?) {
                logE("NioxApplication", "logoutIm error $errorCode $errorMessage")
            }
        })
    }

}
