// Stand-in for Tencent TUICore's ToastUtil (not served by any registry): shows a plain Toast.
package com.tencent.qcloud.tuicore.util

import android.widget.Toast
import com.tencent.qcloud.tuicore.TUILogin

object ToastUtil {
    @JvmStatic
    fun toastLongMessage(message: String) {
        Toast.makeText(TUILogin.getAppContext(), message, Toast.LENGTH_LONG).show()
    }
}
