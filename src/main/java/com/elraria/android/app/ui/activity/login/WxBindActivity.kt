/*
 * Binds a phone number to the openId from the launching intent, or sends a number that is not yet
 * registered on to a set-password screen. Tapping the get-code button asks LoginViewModel for a
 * verification code. On success it starts a 60-second countdown driven by CountHandler messages
 * and then asks whether the phone is registered, storing the answer in isRegistered. Confirm reads
 * that flag: registered numbers go through wxBind, which saves the returned token and loads user
 * info before going home, and other numbers open WxLoginSetPwdActivity with the phone, code and
 * openId.
 */
package com.elraria.android.app.ui.activity.login

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.LoginViewModel
import java.lang.ref.WeakReference

class WxBindActivity : BaseWhiteThemeActivity<LoginViewModel>(), View.OnClickListener {

    // 授权码
    private var openId: String? = null

    // 倒计时剩余时间 秒
    var time = 60

    // 手机号是否已经注册
    private var isRegistered = true

    override fun getLayoutId(): Int
        = R.layout.activity_wx_bind_phone

    override fun init() {

    }

    override fun initData() {
        super.initData()
        // Read once here; if the extra is absent it stays null, and handlerWxResult then stops
        // before any request.
        openId = intent.getStringExtra("openId")
    }

    override fun initEvent() {
        super.initEvent()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Compares v with each view looked up by id, so only the three registered views trigger an
        // action and any other view does nothing.
        when(v) {
            findViewById<ImageView>(R.id.iv_back) -> {
                finish()
            }
            findViewById<TextView>(R.id.tv_get_code) -> {
                getCode()
            }
            findViewById<TextView>(R.id.tv_confirm) -> {
                handlerWxResult()
            }
        }
    }

    private fun handlerWxResult() {
        // 手机号和验证码是否为空
        val phone = getText(findViewById<EditText>(R.id.et_phone))
        val code = getText(findViewById<EditText>(R.id.et_code))

        if (phone.isNotEmpty() && code.isNotEmpty()){
            if (openId.isNullOrEmpty()) {
                ToastUtil.show("微信授权码获取错误")
                return
            }

            // The route depends on the latest checkPhone answer, which arrives only after a code
            // has been sent successfully.
            if (isRegistered) { // 用户已注册，直接将微信号绑定
                wxBind(phone, code, openId!!)
            } else { // 用户未注册
                // 跳转到设置密码页面
                WxLoginSetPwdActivity.start(phone, code, openId!!, this)
            }

        } else {
            ToastUtil.show("请输入手机号和验证码")
        }
    }

    /**
     * 倒计时 handler
     */
    fun handler(msg: Message?) {
        when (msg?.what) {
            // Each message disables the button, shows one second less and reschedules itself. For
            // example, starting from time 60 the label shows 59, 58 … 1, and the message that
            // finds time at 1 shows the retry label and posts MSG_STOP instead.
            MSG_COUNTDOWN -> {
                // 暂停获取验证码
                findViewById<TextView>(R.id.tv_get_code).isEnabled = false
                // 倒计时, 结束倒计时
                if (time > 1) {
                    findViewById<TextView>(R.id.tv_get_code).text = String.format(
                        resources.getString(R.string.code_count_down),
                        --time
                    )
                    // About 1000 ms later the message comes back into handler through
                    // CountHandler, which keeps the loop going.
                    countHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000)
                } else {
                    findViewById<TextView>(R.id.tv_get_code).text = "重新获取"
                    countHandler.sendEmptyMessage(MSG_STOP)
                }

            }
            // Re-enables the button only once the countdown has run out, so a new code cannot be
            // requested while it is running.
            MSG_STOP -> {
                // 开启获取验证码
                findViewById<TextView>(R.id.tv_get_code).isEnabled = true
            }
        }
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        // 获取手机号
        val phone = getText(findViewById<EditText>(R.id.et_phone))
        if (phone.isEmpty()){
            ToastUtil.show("请输入手机号")
        } else {
            // The LiveData is observed with this activity as lifecycle owner, so updates stop once
            // the activity is destroyed.
            viewModel.getCode(phone).observe(this, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        Toast.makeText(this@WxBindActivity, "验证码发送成功", Toast.LENGTH_SHORT).show()

                        // 开始验证码倒计时
                        time = 60
                        // Posting the message right away disables the button at once, which blocks
                        // a second request during the countdown.
                        countHandler.sendEmptyMessage(MSG_COUNTDOWN)

                        // 验证码获取成功后，需要判断该手机号是否注册过
                        checkPhone(phone)
                    }
                    Status.ERROR -> {
                        Toast.makeText(this@WxBindActivity, it.message, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    /**
     * 判断手机号是否注册
     */
    private fun checkPhone(phone: String) {

        // getCode calls this only with a non-empty phone, so this branch is not reached from
        // there.
        if (phone.isEmpty()) {
            ToastUtil.show("请输入手机号")
            return
        }

        viewModel.checkPhone(phone).observe(this, Observer {
            // Loading and error updates leave isRegistered as it was; only a response code of 200
            // marks the number as registered.
            if (it.status == Status.SUCCESS) {
                it.data?.let { bean ->
                    // 存储手机号是否注册状态
                    isRegistered = bean.code == 200
                }
            }
        })
    }

    /**
     * 绑定
     */
    private fun wxBind(phone: String, code: String, openId: String) {
        viewModel.wxBind(openId, phone, code).observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                    startLoading()
                }
                Status.SUCCESS -> {
                    // Only response code 200 counts as bound, and the token is taken from the
                    // nested data field.
                    if (it.data?.code == 200) { // 绑定成功
                        // 保存token
                        UserCache.setToken(it.data.data)
                        // 获取用户信息
                        getUserInfo()
                    } else { // 失败
                        endLoading()
                        it.data?.message?.let { text ->
                            ToastUtil.show(text)
                        }
                    }
                }
                // On error or a refused bind, loading ends here. On success it stays on until
                // getUserInfo ends it.
                Status.ERROR -> {
                    endLoading()
                }
            }
        })
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        // endLoading runs on every update, including the one that has just navigated home, and
        // this ends the loading begun in wxBind.
        viewModel.getUserInfo().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                UserCache.user = it.data
                // 跳转首页
                Helper.get().goToHome(this@WxBindActivity)
            }
            endLoading()
        })
    }

    companion object {
        const val MSG_COUNTDOWN = 1
        const val MSG_STOP = 2
    }

    /**
     * Holds the activity weakly so that pending countdown messages do not keep it alive; if the
     * activity has been collected, the message is dropped.
     */
    class CountHandler(activity: WxBindActivity) : Handler() {

        private val mActivity: WeakReference<WxBindActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity = mActivity.get()
            activity?.handler(msg)
        }
    }

    /**
     * Each read builds a new CountHandler, but every instance forwards to this activity's handler,
     * so messages from any of them drive the same countdown.
     */
    private val countHandler: CountHandler
        get() = CountHandler(this)
}
