/*
 * Entry screen with two buttons, one opening registration and one opening phone login. The shown
 * code starts no login itself and never uses its view model.
 */
package com.elraria.android.app.ui.activity.login

import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity :
    BaseWhiteThemeActivity<LoginViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun init() {
        tv_register.setOnClickListener {
            startActivity(RegisterActivity::class.java)
        }
        tv_phone_login.setOnClickListener {
            startActivity(PhoneLoginActivity::class.java)
        }
    }

}
