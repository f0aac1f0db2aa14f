/*
 * Sets a password for a phone number that is not registered yet, then registers it with the phone,
 * code and openId passed by start and signs in. handlerPwd checks the intent extras and the two
 * password fields and then calls register. On success, login requests a token with the same phone
 * and password and saves it, and getUserInfo stores the user and goes home. The loading indicator
 * starts with the register request and ends on a failure or after the user-info response.
 */
package com.elraria.android.app.ui.activity.login

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.LoginViewModel
import com.elraria.app_utils.pwdRule

/**
 * 微信登录设置密码
 */
class WxLoginSetPwdActivity : BaseWhiteThemeActivity<LoginViewModel>(), View.OnClickListener {

    /**
     * All three come only from the extras that start puts on the intent; they stay null if the
     * activity is launched any other way.
     */
    private var phone: String? = null
    private var code: String? = null
    private var openId: String? = null

    override fun getLayoutId(): Int
        = R.layout.activity_wx_login_set_pwd

    override fun init() {

    }

    override fun initData() {
        super.initData()

        this.phone = intent.getStringExtra("phone")
        this.code = intent.getStringExtra("code")
        this.openId = intent.getStringExtra("openId")
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next_step).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v) {
            findViewById<ImageView>(R.id.iv_back) -> {
                finish()
            }
            findViewById<TextView>(R.id.tv_next_step) -> {
                handlerPwd()
            }
        }
    }


    private fun handlerPwd(){
        // Copying into locals lets the isNullOrEmpty checks smart-cast them to non-null. openId
        // stays a mutable property, so it needs the non-null assertion later.
        val phone = this.phone
        val code = this.code

        if (phone.isNullOrEmpty() || code.isNullOrEmpty()) {
            ToastUtil.show("手机号或验证码获取错误，请返回上个界面重新获取")
            return
        }

        if (openId.isNullOrEmpty()) {
            ToastUtil.show("微信授权失败，请重新授权")
            return
        }

        val pwd = getText(findViewById<EditText>(R.id.et_pwd))
        // 校验两次密码输入是否一致
        val confirmPwd = getText(findViewById<EditText>(R.id.et_pwd2))

        // Plain string equality is checked before the rule check, so a mismatch is reported even
        // when both entries would pass the rule.
        if (pwd != confirmPwd) {
            ToastUtil.show("两次密码输入不一致")
            return
        }

        // 校验密码是否合法
        if (!pwd.pwdRule(phone)) {
            ToastUtil.show("密码不符合规则，不能太过简单，不能与手机号相同")
            return
        }

        // 注册
        viewModel.register(phone, pwd, code, openId!!).observe(this, Observer {
            // A successful register does not end loading; login carries the same loading state
            // through to getUserInfo.
            when (it.status) {
                Status.LOADING -> {
                    startLoading()
                }
                Status.SUCCESS -> {
                    // 登录
                    login(phone, pwd)
                }
                Status.ERROR -> {
                    endLoading()
                }
                else -> {}
            }
        })
    }

    /**
     * 登录
     */
    private fun login(phone: String,
                      pwd: String) {
        // Loading is not started again here; this relies on the indicator begun by register, and
        // LOADING updates are only logged.
        viewModel.loginWithPwd(phone, pwd)
            .observe(this, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        val token = it.data?.access_token
                        // 保存token
                        UserCache.setToken(token)
                        Log.e(TAG, "SUCCESS ------- ")

                        // 获取用户信息
                        getUserInfo()

                    }
                    Status.LOADING -> {
                        Log.e(TAG, "LOADING --------- : ")
                    }
                    Status.ERROR -> {
                        endLoading()
                        Log.e(TAG, "ERROR ----------: ${it.message}")
                    }
                }
            })
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        // endLoading runs on every update, so loading stops whether or not the user info arrives.
        viewModel.getUserInfo().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // 保存信息
                UserCache.user = it.data

                Helper.get().goToHome(this@WxLoginSetPwdActivity)

            }
            endLoading()
        })
    }

    companion object {
        /**
         * The extra keys must match the ones read in initData; the values are passed through as
         * given, with no checks.
         */
        fun start(
            phone: String, code: String, openId: String,
            activity: Activity) {

            val intent = Intent(activity,
                WxLoginSetPwdActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("code", code)
            intent.putExtra("openId", openId)

            activity.startActivity(intent)
        }

    }
}
