package com.elraria.android.app.bean

/**
 * Code 500 with a message means the registration was refused.
 */
class RegisterBean {

    var code: Int = 0
    var message: String = ""
}
