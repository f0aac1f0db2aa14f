/*
 * Drives a set-password screen that either resets a forgotten password or finishes a registration,
 * depending on the "type" extra passed through start. On confirm, the inputs are checked in order,
 * then a LoginViewModel call is observed. After a successful registration the flow logs in with
 * the password, stores the token, fetches user info and goes home, and the loading indicator stays
 * up across that chain until a step finishes or fails. A countdown for the verification code runs
 * through a Handler that posts messages back into handler. That Handler shares the mutable time
 * field with getCode, which resets it for each new code.
 */
package com.elraria.android.app.ui.activity.login

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.LoginViewModel
import com.elraria.app_utils.pwdRule

import kotlinx.android.synthetic.main.activity_set_pwd.*

import java.lang.ref.WeakReference

class SetPasswordActivity : BaseWhiteThemeActivity<LoginViewModel>(), View.OnClickListener {
    private lateinit var type: String
    private lateinit var phone: String
    /**
     * Seconds left on the resend countdown; handler decrements it and getCode resets it to 60.
     */
    var time = 60

    companion object {
        const val MSG_COUNTDOWN = 1
        const val MSG_STOP = 2
        /**
         * Both extras are read back in init; onClick only acts when type is "forget" or
         * "register".
         */
        fun start(context: AppCompatActivity, phone: String, type: String) {
            val intent = Intent(context, SetPasswordActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun init() {
        // The lateinit fields are assigned here, so onClick and the request methods depend on init
        // having run first.
        type = intent.getStringExtra("type")
        phone = intent.getStringExtra("phone")
        when (type) {
            "forget" -> {
                et_pwd.hint = "请设置新密码"
            }
            else -> {
                et_pwd.hint = "请设置密码"
            }
        }
        // Starts the countdown immediately, so the resend button is disabled as soon as the screen
        // opens.
        countHandler.sendEmptyMessage(MSG_COUNTDOWN)
    }
    override fun initEvent() {
        super.initEvent()
        iv_back.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
        tv_reget.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_back -> finish()
            tv_confirm -> {
                // Any other type value gives confirm no effect.
                when (type) {
                    "forget" -> modifyPassword()
                    "register" -> register()
                }

            }
            tv_reget -> {
                getCode()
            }
        }
    }

    private fun modifyPassword() {
        val code = getText(et_code)
        val pwd = getText(et_pwd)
        val pwd2 = getText(et_pwd2)
        // Checks run top to bottom and only the first failing one shows a toast; pwdRule also
        // receives phone, matching the message that the password may not equal the phone number.
        when {
            code.isEmpty() -> ToastUtil.show("请输入验证码")
            pwd.isEmpty() -> ToastUtil.show("请输入密码")
            pwd2.isEmpty() -> ToastUtil.show("请输入密码")
            !pwdRule(pwd, phone) -> {
                ToastUtil.show("密码不符合规则，不能太过简单，不能与手机号相同")
            }
            pwd != pwd2 -> ToastUtil.show("两次密码输入不一致")
            else -> {
                startLoading()
                viewModel.modifyPassword(phone, pwd, code).observe(this, Observer {
                    // A SUCCESS status whose data code is 500 is a server-side rejection, and its
                    // message is shown; any other SUCCESS goes to the login screen. endLoading
                    // runs on every emitted value, whatever its status.
                    if (it.status == Status.SUCCESS && it.data?.code == 500) {
                        ToastUtil.show(it.data.message ?: "")
                    } else if (it.status == Status.SUCCESS) {
                        ToastUtil.show("修改成功")
                        Helper.get().goToLogin(this@SetPasswordActivity)
                    }
                    endLoading()
                })
            }
        }
    }

    private fun register() {
        val code = getText(et_code)
        val pwd = getText(et_pwd)
        val pwd2 = getText(et_pwd2)
        when {
            code.isEmpty() -> ToastUtil.show("请输入验证码")
            pwd.isEmpty() -> ToastUtil.show("请输入密码")
            pwd2.isEmpty() -> ToastUtil.show("请输入密码")
            !pwdRule(pwd, phone) -> {
                ToastUtil.show("密码不符合规则，不能太过简单，不能与手机号相同")
            }
            pwd != pwd2 -> ToastUtil.show("两次密码输入不一致")
            else -> {
                startLoading()
                viewModel.register(phone, pwd, code).observe(this, Observer {
                    when (it.status) {
                        Status.SUCCESS -> {
                            // The server reports some failures as a successful response with code 500
                            if (it.data?.code == 500) {
                                val message = it.data.message
                                ToastUtil.show(message)
                                endLoading()
                            } else {
                                ToastUtil.show("注册成功")
                                // Loading is deliberately left on here; login and getUserInfo end
                                // it later in the chain.
                                login(phone, pwd)
                            }
                        }
                        Status.ERROR -> {
                            endLoading()
                        }
                    }


                })
            }
        }
    }

    private fun login(phone: String, pwd: String) {
        // Only ERROR ends loading here; SUCCESS hands off to getUserInfo, which ends it, and
        // LOADING is just logged.
        viewModel.loginWithPwd(phone, pwd).observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                    Log.e(TAG, "LOADING --------- : ")
                }
                Status.SUCCESS -> {
                    // Stores the token from the password login before continuing to getUserInfo.
                    UserCache.setToken(it.data?.access_token)
                    Log.e(TAG, "SUCCESS ------- ")
                    getUserInfo()
                }
                Status.ERROR -> {
                    endLoading()
                    Log.e(TAG, "ERROR ----------: " + it.message)
                }
            }
        })
    }

    private fun getUserInfo() {
        viewModel.getUserInfo().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // Only a successful fetch caches the user and navigates home, while endLoading
                // runs after any emission.
                UserCache.user = it.data
                Helper.get().goToHome(this@SetPasswordActivity)
            }
            endLoading()
        })
    }

    private fun getCode() {
        viewModel.getCode(phone).observe(this@SetPasswordActivity, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    Toast.makeText(this@SetPasswordActivity, "验证码发送成功", Toast.LENGTH_SHORT)
                        .show()
                    // Restarting at 60 with an immediate message makes the first tick display 59.
                    time = 60
                    countHandler.sendEmptyMessage(MSG_COUNTDOWN)
                }
                Status.ERROR -> Toast.makeText(this@SetPasswordActivity, it.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Forwards each message to handler only while the weak reference still resolves to the
     * activity; once it no longer does, the message is dropped.
     */
    class CountHandler(setPasswordActivity: SetPasswordActivity) : Handler() {
        private var mActivity: WeakReference<SetPasswordActivity> = WeakReference(setPasswordActivity)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity = mActivity.get()
            if (activity != null) {
                activity.handler(msg)
            }
        }
    }

    /**
     * Worked example: a tick arriving with time 60 shows 59 and reposts itself after 1000 ms. The
     * tick arriving with time 1 shows the reset text and sends MSG_STOP, which re-enables the
     * button, so the button stays disabled for about 59 seconds.
     */
    fun handler(msg: Message?) {
        when (msg?.what) {
            MSG_COUNTDOWN -> {
                // Disabling the button on every tick keeps getCode from being triggered again
                // while a countdown is running.
                tv_reget.isEnabled = false
                if (time > 1) {
                    time--
                    tv_reget.text = String.format(resources.getString(R.string.code_count_down), time)
                    countHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000)
                } else {
                    tv_reget.text = "重新获取"
                    countHandler.sendEmptyMessage(MSG_STOP)
                }
            }
            MSG_STOP -> {
                tv_reget.isEnabled = true
            }
        }
    }

    // A new handler is created on every access
    private val countHandler: CountHandler
        get() = CountHandler(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_set_pwd
    }

}
