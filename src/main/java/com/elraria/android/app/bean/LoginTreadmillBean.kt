package com.elraria.android.app.bean

import com.google.gson.annotations.SerializedName

/**
 * Logging a treadmill in: success, or a message telling why not.
 */
class LoginTreadmillBean {

    @SerializedName("success")
    var isSuccess: Boolean = false
    var message: String? = null
}
