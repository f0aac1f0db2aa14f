/*
 * Wraps a result with a Status and an optional message. The companion builders each set one
 * status, and only the error builder also shows a toast or logs the user out.
 */
package com.elraria.android.app.net.vo

import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.app_utils.AppManager
import org.json.JSONObject

/**
 * 资源类，表示一个资源的数据和状态
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {

        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        /**
         * Parses msg as JSON. An "error" key equal to invalid_token shows a toast and logs out,
         * and any other "error" value shows nothing. Without that key, the "message" value is
         * shown, or msg itself if the key is absent. Non-JSON msg shows a generic toast, and the
         * returned Resource keeps the raw msg.
         */
        fun <T> error(msg: String, data: T?): Resource<T> {
            try {
                val jo = JSONObject(msg)
                if (jo.has("error")) {
                    if (jo.opt("error") == "invalid_token") {
                        ToastUtil.show("密码已修改，请重新登录")
                        Helper.get().logout(AppManager.getInstance().currentActivity())
                    }
                } else
                    ToastUtil.show(jo.optString("message", msg))
            } catch (e: Exception) {
                ToastUtil.show("unknow error")
            }
            return Resource(Status.ERROR, data, msg)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }

        fun <T> complete(data: T?): Resource<T> {
            return Resource(Status.COMPLETE, data, null)
        }
    }
}
