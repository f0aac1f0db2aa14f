/*
 * Reuses the registration layout to send an SMS code to the entered phone, then moves on to
 * setting a new password. It passes type "forget" to the shared sendCode.
 */
package com.elraria.android.app.ui.activity.login

import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_register.*

/**
 * 忘记密码 / 修改密码：输入手机号，发送验证码后设置新密码
 */
class ForgetActivity : BaseWhiteThemeActivity<LoginViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun init() {
        TitleBar.newBuilder(this).setBack(true).setTitleName("找回密码").build()
    }

    override fun initEvent() {
        super.initEvent()
        // Validation, loading and navigation are all handled inside sendCode.
        tv_next.setOnClickListener { sendCode(this, viewModel, getText(et_phone), "forget") }
    }
}
