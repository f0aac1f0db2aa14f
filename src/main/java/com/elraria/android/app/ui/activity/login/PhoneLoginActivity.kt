/*
 * Runs a phone-number login screen with two panels, one that requests an SMS code and one that
 * takes a password, plus WeChat sign-in through JShare. initEvent attaches text and focus
 * listeners and sends every registered click to onClick, which flips panels, opens other screens
 * or starts a login path. Each login path observes results from LoginViewModel. On success it
 * stores a token in UserCache, then getUserInfo stores the user and goToHome hands off to Helper.
 * The isRegistered flag is shared: checkPhone sets it from a server reply, and loginWithPwd stops
 * early when it is false.
 */
package com.elraria.android.app.ui.activity.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo
import cn.jiguang.share.wechat.Wechat

import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseBlackThemeActivity
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.LoginViewModel
import com.elraria.app_utils.AnimUtil
import com.elraria.app_utils.ValidationUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the click listener for its own buttons, so onClick has to work out which view was
 * pressed.
 */
class PhoneLoginActivity : BaseBlackThemeActivity<LoginViewModel>(), View.OnClickListener {

    /**
     * Set true by the phone-field watchers once they see a valid 11-character number; nothing in
     * this class sets it back to false.
     */
    private var bPhone: Boolean = false
    private var bCode: Boolean = false
    /**
     * Starts true, so password login is allowed until a checkPhone reply carries code 500. A null
     * reply leaves the flag unchanged.
     */
    private var isRegistered: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_login
    }

    override fun init() {
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()

        findViewById<EditText>(R.id.et_phone_num).onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
        }

        findViewById<EditText>(R.id.et_phone_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Trimming with it <= ' ' strips spaces and control characters at both ends. The
                // length check runs before validation, so a 10-digit entry never reaches
                // ValidationUtils.
                val phone = s.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(phone)) {
                    if (phone.length == 11) {
                        if (ValidationUtils.isValidTelNumber(phone)) {
                            bPhone = true
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        // Runs only when the field loses focus, not on every keystroke, so the server is asked
        // once each time the user leaves the field holding a number that ValidationUtils accepts.
        // There is no length check here, unlike the text watcher.
        findViewById<EditText>(R.id.et_phone_num_pwd).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    val phone = findViewById<EditText>(R.id.et_phone_num_pwd).text.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(phone)) {
                        if (ValidationUtils.isValidTelNumber(phone)) {
                            checkPhone(phone)
                        }
                    }

                }
            }

        }

        findViewById<EditText>(R.id.et_phone_num_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val phone = s.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(phone)) {
                    if (phone.length == 11) {
                        if (ValidationUtils.isValidTelNumber(phone)) {
                            bPhone = true
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        // Becomes true on the first non-blank character typed into the password field.
        findViewById<EditText>(R.id.et_auth_code_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val code = s.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(code)) {
                    bCode = true
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        // All ten views share this activity as their listener; onClick tells them apart.
        findViewById<TextView>(R.id.tv_login_to_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_to_pwd_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_send_login_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_send_auth_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_to_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreenment).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreenment2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wechat_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wechat_login2).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by reference with a fresh findViewById lookup, and
        // the first match wins.
        if (v == findViewById<TextView>(R.id.tv_login_to_pwd)) {
            // 300 ms flip from the code panel to the password panel. The branch below swaps the
            // pair and the flag to flip back.
            AnimUtil.FlipAnimatorXViewShow(
                findViewById<RelativeLayout>(R.id.rl_login_with_code),
                findViewById<RelativeLayout>(R.id.rl_login_with_pwd),
                300, false
            )
        } else if (v == findViewById<TextView>(R.id.tv_login_to_pwd_pwd)) {
            AnimUtil.FlipAnimatorXViewShow(
                findViewById<RelativeLayout>(R.id.rl_login_with_pwd),
                findViewById<RelativeLayout>(R.id.rl_login_with_code),
                300, true
            )
        } else if (v == findViewById<TextView>(R.id.tv_send_login_pwd)) {
            loginWithPwd()
        } else if (v == findViewById<TextView>(R.id.tv_send_auth_code)) {
            sendSms()
        } else if (v == findViewById<TextView>(R.id.tv_to_register)) {
            //to register
            startActivity(RegisterActivity::class.java)
        } else if (v == findViewById<TextView>(R.id.tv_forget_pwd)) {
            startActivity(ForgetActivity::class.java)
        } else if (v == findViewById<TextView>(R.id.tv_agreenment) || v == findViewById<TextView>(R.id.tv_agreenment2)) {
            // Opens the user-agreement page in the in-app web page with its title; both agreement
            // links lead here.
            RouterHelper.startWebPage(this, "用户协议", "http://wap.sportsapp.example/html/protocol_user.html")
        } else if (v == findViewById<TextView>(R.id.tv_wechat_login) || v == findViewById<TextView>(R.id.tv_wechat_login2)) {
            wechatBind()
        }

    }

    private fun sendSms() {
        // Sends the code panel's phone text without any local format check. Only SUCCESS shows a
        // toast and opens CodeActivity with the same number and the "login" tag; other statuses
        // are ignored.
        viewModel.getCode(getText(findViewById<EditText>(R.id.et_phone_num))).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                ToastUtil.show("发送成功")
                //跳转验证页面
                CodeActivity.start(this@PhoneLoginActivity, getText(findViewById<EditText>(R.id.et_phone_num)), "login")
            }
        })
    }

    private fun loginWithPwd() {

        // Depends on the last checkPhone result. If no reply has arrived yet, the default true
        // lets the request through.
        if(!isRegistered) {
            ToastUtil.show("该手机号未注册")
            return
        }

        val username = getText(findViewById<EditText>(R.id.et_phone_num_pwd))
        val password = getText(findViewById<EditText>(R.id.et_auth_code_pwd))
        // Only emptiness is checked here; wrong credentials show up later as ERROR.
        if (username.isEmpty() || password.isEmpty()) {
            ToastUtil.show("请检查用户名和密码输入是否正确")
            return
        }
        // The spinner started here is ended by ERROR below, by getUserInfo's ERROR, or through
        // goToHome. LOADING only writes a log.
        startLoading()
        viewModel.loginWithPwd(username, password).observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // This is null when data is null, and it is stored as-is before getUserInfo
                    // runs.
                    val token = it.data?.access_token
                    UserCache.setToken(token)
                    Log.e(TAG, "SUCCESS ------- ")
                    //去获取一下用户信息
                    getUserInfo()

                }
                Status.LOADING -> {
                    Log.e(TAG, "LOADING --------- : ")
                }
                Status.ERROR -> {
                    Log.e(TAG, "ERROR ----------: ${it.message}")
                    ToastUtil.show("用户名或密码错误")
                    endLoading()
                }
            }
        })
    }

    /**
     * The shared tail of password and WeChat login, called only after a token has been stored.
     * Statuses other than SUCCESS and ERROR are ignored, so the spinner stays up while loading.
     */
    private fun getUserInfo() {
        viewModel.getUserInfo().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                UserCache.user = it.data
                goToHome()
            } else if (it.status == Status.ERROR) {
                endLoading()
            }
        })
    }

    private fun goToHome() {
        endLoading()
        Helper.get().goToHome(this)
    }

    /**
     * A reply code of 500 shows the not-registered toast and clears isRegistered; any other code
     * sets it. Non-SUCCESS statuses and null data change nothing.
     */
    private fun checkPhone(phone: String) {
        viewModel.checkPhone(phone).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                val result = it.data
                if (result != null) {
                    if (result.code == 500) {
                        ToastUtil.show("该手机号未注册")
                        isRegistered = false
                    }else{
                        isRegistered = true
                    }
                }
            }
        })
    }

    //微信绑定
    private fun wechatBind() {
        // Asks JShare for the WeChat user info. Only action 8 goes on to wxLogin; other actions in
        // onComplete do nothing, and onError and onCancel just show their callback names.
        JShareInterface.getUserInfo(Wechat.Name, object : AuthListener {
            override fun onComplete(platform: Platform?, action: Int, data: BaseResponseInfo?) {
                when (action) {
                    8 -> {
                        val userInfo = data as UserInfo
                        val openid = userInfo.openid
                        // Runs wxLogin on the main dispatcher so its observe call and UI work
                        // happen on the main thread.
                        GlobalScope.launch(Dispatchers.Main) {
                            wxLogin(openid)
                        }
                    }
                }
            }

            override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                ToastUtil.show("onError")
            }

            override fun onCancel(platform: Platform?, action: Int) {
                ToastUtil.show("onCancel")
            }
        })
    }

    /**
     * A null openid returns without doing anything. LOADING and COMPLETE statuses drive the
     * spinner.
     */
    public fun wxLogin(openid: String?) {
        if (openid != null) {
            viewModel.wxLogin(openid).observe(this, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        //是否已绑定
                        //否跳转绑定
                        val result = it.data
                        // Reply code 200 means the account is already bound. Its data field is
                        // stored as the token and the user info is fetched; any other reply opens
                        // the bind screen.
                        if (result != null && result.code == 200) {
                            UserCache.setToken(result.data)
                            getUserInfo()
                        } else {
                            // Passes the openid under the extra key "openId".
                            startActivity("openId", openid, WxBindActivity::class.java)
                        }
                    }
                    Status.COMPLETE -> {
                        endLoading()
                    }
                    Status.LOADING -> {
                        startLoading()
                    }
                }
            })
        }
    }
}
