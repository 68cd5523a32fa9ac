// Stand-in for Tencent TUIChat (com.tencent.qcloud.tuikit.tuichat), which no registry serves. As in
// the hospital's modified TUIChat module, the project's two custom message kinds are registered
// here by their JSON businessID, each with its bean and its row holder.
package com.tencent.qcloud.tuikit.tuichat

import android.content.Context
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder
import com.tencent.qcloud.tuikit.tuichat.neusoft.NeusoftCustomDirectionBean
import com.tencent.qcloud.tuikit.tuichat.neusoft.NeusoftCustomDirectionHolder
import com.tencent.qcloud.tuikit.tuichat.neusoft.NeusoftCustomMessageBean
import com.tencent.qcloud.tuikit.tuichat.neusoft.NeusoftCustomMessageHolder

object TUIChatService {
    class CustomMessageType(val beanClass: Class<out TUIMessageBean>, val holderClass: Class<out MessageBaseHolder<*>>)

    val customMessageTypes: Map<String, CustomMessageType> = mapOf(
        "custom_neusoft" to CustomMessageType(NeusoftCustomMessageBean::class.java, NeusoftCustomMessageHolder::class.java),
        "custom_neusoft_direction" to CustomMessageType(NeusoftCustomDirectionBean::class.java, NeusoftCustomDirectionHolder::class.java),
    )

    @JvmStatic
    fun getAppContext(): Context = TUILogin.getAppContext()
}
