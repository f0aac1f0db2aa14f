/*
 * Binds an Alipay account after an SMS check. The phone field is prefilled from the cached user.
 * getCode sends a code through a LoginViewModel obtained for this activity. bind checks the four
 * fields in order and sends them through the WalletViewModel. On a 200 reply it returns RESULT_OK
 * to the caller and closes; any other reply shows the server's message and keeps the form.
 */
package com.elraria.android.app.ui.activity.mine

import android.app.Activity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.CodeCountDown
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.LoginViewModel
import com.elraria.android.app.viewmodel.WalletViewModel
import kotlinx.android.synthetic.main.activity_alipay_bind.*

/**
 * 绑定支付宝：支付宝账号、真实姓名、手机号和验证码
 */
class AliPayBindActivity : BaseWhiteThemeActivity<WalletViewModel>() {

    // Created lazily because a property initializer runs before the layout exists, and the
    // synthetic tv_get_code needs that layout.
    private val countDown by lazy { CodeCountDown(tv_get_code) }

    override fun getLayoutId(): Int = R.layout.activity_alipay_bind

    override fun init() {
        TitleBar.newBuilder(this).setBack(true).setTitleName("绑定支付宝").build()
        // Empty when no user or phone is cached.
        et_phone.setText(UserCache.user?.data?.phone ?: "")
    }

    override fun initEvent() {
        super.initEvent()
        tv_get_code.setOnClickListener { getCode() }
        tv_confirm.setOnClickListener { bind() }
    }

    private fun getCode() {
        val phone = getText(et_phone)
        // Only emptiness is checked here, unlike the number check in sendCode.
        if (phone.isEmpty()) {
            ToastUtil.show("请输入手机号")
            return
        }
        // ViewModelProviders is scoped to this activity, so repeated sends reuse the same
        // LoginViewModel.
        ViewModelProviders.of(this).get(LoginViewModel::class.java).getCode(phone).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                ToastUtil.show("发送成功")
                countDown.start()
            }
        })
    }

    private fun bind() {
        val aliPayNo = getText(et_alipay_no)
        val realName = getText(et_real_name)
        val phone = getText(et_phone)
        val code = getText(et_code)
        // Only the first empty field in this order is reported; for example, with every field
        // empty, only the account prompt shows.
        when {
            aliPayNo.isEmpty() -> ToastUtil.show("请输入支付宝账号")
            realName.isEmpty() -> ToastUtil.show("请输入真实姓名")
            phone.isEmpty() -> ToastUtil.show("请输入手机号")
            code.isEmpty() -> ToastUtil.show("请输入验证码")
            else -> {
                startLoading()
                // platformName "1" is Alipay.
                viewModel.bindId("", "1", aliPayNo, phone, realName, code).observe(this, Observer {
                    when (it.status) {
                        Status.SUCCESS -> {
                            endLoading()
                            // Only code 200 is bound; otherwise the server's message shows and the screen stays.
                            if (it.data?.code == 200) {
                                ToastUtil.show("绑定成功")
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                it.data?.message?.let { text -> ToastUtil.show(text) }
                            }
                        }
                        Status.ERROR -> endLoading()
                        else -> {
                        }
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        countDown.stop()
        super.onDestroy()
    }
}
