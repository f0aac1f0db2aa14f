package com.elraria.android.app.bean

/**
 * The plain answer of a write call: code 200 is done; data carries a short text (a token, a
 * balance) and message the server's explanation.
 */
class BaseBean {

    var code: Int = 0
    var data: String? = null
    var message: String? = null
}
