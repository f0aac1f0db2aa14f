/*
 * Takes the SMS code for a phone number and, when opened with type "login", signs in with it.
 * start puts phone and type into the intent, and init reads them back. Confirming runs
 * loginWithCode, which caches the returned token and only then calls getUserInfo; the user is
 * cached before going home. The resend countdown starts in init and again after each successful
 * resend, and it is stopped in onDestroy.
 */
package com.elraria.android.app.ui.activity.login

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.CodeCountDown
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_code.*

/**
 * 输入短信验证码；"login" 用验证码登录
 */
class CodeActivity : BaseWhiteThemeActivity<LoginViewModel>() {

    companion object {
        /**
         * The extra keys used here must match the ones init reads.
         */
        fun start(activity: Activity, phone: String, type: String) {
            activity.startActivity(Intent(activity, CodeActivity::class.java).apply {
                putExtra("phone", phone)
                putExtra("type", type)
            })
        }
    }

    private var phone = ""
    private var type = ""

    /**
     * The code was sent before this screen opened, so the resend button waits out the countdown.
     */
    private val countDown by lazy { CodeCountDown(tv_reget) }

    override fun getLayoutId(): Int = R.layout.activity_code

    override fun init() {
        // A missing extra leaves the phone empty, and the hint and requests then use that empty
        // value.
        phone = intent.getStringExtra("phone") ?: ""
        type = intent.getStringExtra("type") ?: ""
        TitleBar.newBuilder(this).setBack(true).setTitleName("输入验证码").build()
        tv_code_hint.text = "验证码已发送至 $phone"
        countDown.start()
    }

    override fun initEvent() {
        super.initEvent()
        tv_reget.setOnClickListener { getCode() }
        tv_confirm.setOnClickListener {
            val code = getText(et_code)
            if (code.isEmpty()) {
                ToastUtil.show("请输入验证码")
            } else if (type == "login") {
                loginWithCode(code)
            }
        }
    }

    private fun getCode() {
        viewModel.getCode(phone).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                ToastUtil.show("发送成功")
                // Only a successful send restarts the countdown; a failed send leaves the button
                // as it is.
                countDown.start()
            }
        })
    }

    private fun loginWithCode(code: String) {
        // Loading lasts through both requests and ends in getUserInfo on success.
        startLoading()
        viewModel.loginWithCode(phone, code).observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // As with the WeChat login, the token comes back in data.
                    val token = it.data?.data
                    // Both a 200 code and a non-empty token are required; otherwise the server's
                    // message is shown, or a default one when there is none.
                    if (it.data?.code == 200 && !token.isNullOrEmpty()) {
                        // The token is cached before the user request is made.
                        UserCache.setToken(token)
                        getUserInfo()
                    } else {
                        endLoading()
                        ToastUtil.show(it.data?.message ?: "验证码错误")
                    }
                }
                Status.ERROR -> endLoading()
                else -> {
                }
            }
        })
    }

    private fun getUserInfo() {
        viewModel.getUserInfo().observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // The whole response body is cached as the user.
                    UserCache.user = it.data
                    endLoading()
                    Helper.get().goToHome(this)
                }
                Status.ERROR -> endLoading()
                else -> {
                }
            }
        })
    }

    override fun onDestroy() {
        // Stops the countdown that init started, or that a later resend restarted.
        countDown.stop()
        super.onDestroy()
    }
}
