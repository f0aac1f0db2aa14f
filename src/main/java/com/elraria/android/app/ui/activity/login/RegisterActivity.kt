/*
 * The first step of registration: the shared sendCode checks the phone, requests the code and
 * opens SetPasswordActivity with type "register". ForgetActivity calls the same function with type
 * "forget", so any change to sendCode affects both screens.
 */
package com.elraria.android.app.ui.activity.login

import androidx.lifecycle.Observer
import com.elraria.android.app.R
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.LoginViewModel
import com.elraria.app_utils.ValidationUtils
import kotlinx.android.synthetic.main.activity_register.*

/**
 * 注册：输入手机号，发送验证码后设置密码
 */
class RegisterActivity : BaseWhiteThemeActivity<LoginViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun init() {
        TitleBar.newBuilder(this).setBack(true).setTitleName("注册").build()
    }

    override fun initEvent() {
        super.initEvent()
        tv_next.setOnClickListener { sendCode(this, viewModel, getText(et_phone), "register") }
    }
}

/**
 * Sends the SMS code to the phone, then opens SetPasswordActivity for the given type.
 */
internal fun sendCode(activity: BaseWhiteThemeActivity<LoginViewModel>, viewModel: LoginViewModel, phone: String, type: String) {
    // An invalid number stops here with a toast, before any loading starts or request is made.
    if (!ValidationUtils.isValidTelNumber(phone)) {
        ToastUtil.show("请输入正确的手机号")
        return
    }
    activity.startLoading()
    // Observed with the calling activity as owner. Only success moves on; an error only ends
    // loading.
    viewModel.getCode(phone).observe(activity, Observer {
        when (it.status) {
            Status.SUCCESS -> {
                activity.endLoading()
                ToastUtil.show("发送成功")
                SetPasswordActivity.start(activity, phone, type)
            }
            Status.ERROR -> activity.endLoading()
            else -> {
            }
        }
    })
}
