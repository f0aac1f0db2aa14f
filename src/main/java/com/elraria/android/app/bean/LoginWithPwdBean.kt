package com.elraria.android.app.bean

/**
 * The OAuth2 token answer of a password login.
 */
class LoginWithPwdBean {

    var access_token: String? = null
}
