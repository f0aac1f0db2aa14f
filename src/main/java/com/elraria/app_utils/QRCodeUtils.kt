package com.elraria.app_utils

import android.net.Uri

object QRCodeUtils {

    /**
     * The treadmill's serial number out of its login code, a URL such as
     * `http://.../download.html?type=login&sn=SN0001`: the `sn` parameter, or else the last
     * parameter other than `type`; "" when there is none.
     */
    fun getSn(url: String): String {
        val uri = Uri.parse(url)
        uri.getQueryParameter("sn")?.let { return it }
        return uri.queryParameterNames.lastOrNull { it != "type" }?.let { uri.getQueryParameter(it) } ?: ""
    }
}
