package com.elraria.android.app.bean

class LoginTreadmillBean {

    var isSuccess: Boolean = false
    var message: String? = null
}
