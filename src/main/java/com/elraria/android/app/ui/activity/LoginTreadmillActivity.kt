/*
 * Asks the user to confirm a login for the serial number passed as "login_treadmill_sn" and
 * reports the outcome as a result code. The code is 80 on success, 81 on failure or error and 82
 * on cancel. The login request comes from ScannerViewModel.loginTreadmill as observed LiveData.
 */
package com.elraria.android.app.ui.activity

import android.view.View

import androidx.lifecycle.Observer

import com.elraria.android.app.R
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.ScannerViewModel
import kotlinx.android.synthetic.main.activity_login_treadmill.*

class LoginTreadmillActivity : BaseWhiteThemeActivity<ScannerViewModel>(), View.OnClickListener {

    // Null when the extra is missing, and login() then does nothing.
    private var sn: String? = null
    override fun getLayoutId() = R.layout.activity_login_treadmill

    override fun init() {
        sn = intent.getStringExtra("login_treadmill_sn")
    }

    override fun initEvent() {
        super.initEvent()
        iv_close.setOnClickListener(this)
        tv_confirm_login.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_close, tv_cancel -> {
                // 取消登录
                setResult(82)
                finish()
            }
            tv_confirm_login -> {
                login()
            }
        }
    }

    // Only SUCCESS with data.isSuccess == true gives result 80. Each tap sends a new request with
    // its own observer, and any server message is shown as a toast before closing with 81.
    fun login() {
        sn?.let {
            viewModel.loginTreadmill(sn = it).observe(this, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        // A SUCCESS status with no data is a failed login.
                        if (it.data?.isSuccess == true) {
                            // 登录成功
                            setResult(80)
                            ToastUtil.show("登陆成功")
                            finish()
                        } else {
                            it.data?.message?.let { message -> ToastUtil.show(message) }
                            // 登录失败
                            setResult(81)
                            finish()
                        }
                    }
                    Status.ERROR -> {
                        // A failed request also ends with result 81 and closes; LOADING waits for the answer.
                        it.data?.message?.let { message -> ToastUtil.show(message) }
                        setResult(81)
                        finish()
                    }
                }
            })
        }
    }
}
