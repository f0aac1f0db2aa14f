package com.elraria.android.app.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo
import cn.jiguang.share.wechat.Wechat

import com.elraria.android.app.R
import com.elraria.android.app.bean.BindListBean
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.WalletViewModel
import com.elraria.app_utils.toHidePhone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 红包提现
 */
class PacketWithdrawActivity : BaseWhiteThemeActivity<WalletViewModel>() {
    /**
     * Set together with bBindAlipay by changeAlipayStatus, so it holds the account number whenever
     * Alipay is shown as bound; the commit handler sends it as the withdrawal target.
     */
    private var mAlipayId: String? = null
    /**
     * The withdrawable balance from the last successful getWithDrawMoney response, converted to a
     * Double; it stays 0.0 until that response arrives, so until then the balance check rejects
     * every amount.
     */
    private var mBalance : Double = 0.0
    /**
     * The platformId from the WeChat entry of the bind list, sent as the withdrawal target when
     * WeChat is selected.
     */
    private var mWechatId: String? = null
    /**
     * The channel chosen through setSelect; the commit handler reads it to pick the type code and
     * account.
     */
    private var mSelectType = SelectType.ALIPAY
    private var bBindAlipay: Boolean = false
    /**
     * Switched only by changeWechatStatus; the WeChat label's tap handler reads it to choose
     * between binding and unbinding.
     */
    var bBindWechat: Boolean = false
    private var isBindWeChat = false


    /**
     * Builds the title bar with a back button and the screen title.
     */
    override fun init() {
        TitleBar.newBuilder(this)
            .setBack(true)
            .setTitleName("红包提现")
            .build()

    }

    override fun getLayoutId(): Int = R.layout.activity_withdraw_packet

    /**
     * Loads the balance and the bound accounts; each request updates only its own views and
     * fields, so they can finish in any order.
     */
    override fun initData() {
        super.initData()
        getWithDrawMoney()
        getBindList()
    }

    /**
     * Only a SUCCESS result with non-null data changes anything; the balance is both stored for
     * validation and shown in the tip text.
     */
    private fun getWithDrawMoney() {
        viewModel.getWithDrawMoney().observe(this, {
            if (it.status == Status.SUCCESS) {
                val data = it.data
                if (data != null) {
                    mBalance = data.data.toDouble()
                    findViewById<TextView>(R.id.tv_tip).text ="可提现金额" + data.data+"元"
                }
            }
        })
    }

    /**
     * Wires the channel rows, the commit button and the two bind-status labels.
     */
    override fun initEvent() {
        super.initEvent()

        findViewById<RelativeLayout>(R.id.rl_alipay).setOnClickListener { setSelect(SelectType.ALIPAY) }
        findViewById<RelativeLayout>(R.id.rl_wechat).setOnClickListener { setSelect(SelectType.WECHAT) }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The refreshed balance comes back through the observer later, so the checks below
            // compare against mBalance as it was when the button was tapped.
            getWithDrawMoney()
            if (getText(findViewById<EditText>(R.id.et_input)).isEmpty()) {
                ToastUtil.show("请输入提现金额")
                return@setOnClickListener
            }
            // The amount is read as whole yuan; for example, input 25 passes the minimum check and
            // is sent as "25".
            val withdraw = getText(findViewById<EditText>(R.id.et_input)).toInt()
            // Ten yuan is the minimum: 9 is rejected, 10 is allowed.
            if (withdraw < 10) {
                ToastUtil.show("提现金额不可小于10元")
                return@setOnClickListener
            }
            // Example: with a balance of 12.5, an amount of 13 is rejected and 12 goes on.
            if (mBalance < withdraw) {
                ToastUtil.show("提现金额不能大于余额")
                return@setOnClickListener
            }
            // Alipay withdrawals send type "1" with the account number and WeChat withdrawals send
            // type "2" with the platformId, matching the platform codes used in setBindList.
            when (mSelectType) {
                SelectType.ALIPAY -> {
                    if (bBindAlipay) {
                        withdraw(withdraw.toString(), "1", mAlipayId!!)

                    } else {
                        ToastUtil.show("支付宝未绑定")
                    }
                }
                SelectType.WECHAT -> {
                    if (bBindWechat) {
                        withdraw(withdraw.toString(), "2", mWechatId!!)
                    } else {
                        ToastUtil.show("微信未绑定")
                    }
                }
            }
        }
        // When WeChat is bound, the tap asks for confirmation before unbinding; when it is not, it
        // starts the WeChat authorization flow in wechatBind.
        findViewById<TextView>(R.id.tv_status_wechat).setOnClickListener {
            if (bBindWechat) {
                Helper.get().showAlert("账号解绑",
                    "确定要解除绑定?", "取消", "确定",
                    { _, _ -> },
                    { _, _ -> wechatUnBind() })

            } else {
                wechatBind()
            }
        }

        // Binding or changing Alipay happens in another screen; request code 17 is matched in
        // onActivityResult, which reloads the bind list on RESULT_OK.
        findViewById<TextView>(R.id.tv_status_alipay).setOnClickListener {
            this.startActivityForResult(
                Intent(this@PacketWithdrawActivity, AliPayBindActivity::class.java),
                17
            )
        }
    }

    /**
     * Failed or empty responses leave the current bind state and labels untouched.
     */
    private fun getBindList() {
        viewModel.bindList().observe(this, {
            if (it.status == Status.SUCCESS) {
                val data = it.data
                val list = data?.data
                if (list != null) {
                    setBindList(list)
                }
            }
        })

    }

    /**
     * Both channels are reset to unbound first, so a platform missing from the list shows as
     * unbound. Entries with platformName "1" bind Alipay and entries with "2" bind WeChat, and a
     * later duplicate overwrites an earlier one. For example, a list holding only a "2" entry
     * leaves Alipay unbound and WeChat bound.
     */
    fun setBindList(list: List<BindListBean.DataBean>) {
        changeAlipayStatus("", false)
        changeWechatStatus("", false)
        if (Helper.isNull(list) || list.size == 0) {
            return
        }

        for (bean in list) {
            if (bean.platformName == "1") {
                changeAlipayStatus(bean.alipayNo, true)
            } else if (bean.platformName == "2") {
                changeWechatStatus(bean.platformId, true)
            }
        }
    }

    /**
     * 更新绑定状态 !
     */
    private fun changeAlipayStatus(aliPayNo: String, isBind: Boolean) {
        // In the bound state the label reads "修改" and the account number is shown through
        // toHidePhone; in the unbound state the number is cleared and the label reads "绑定".
        if (isBind) {
            bBindAlipay = true
            mAlipayId = aliPayNo
            findViewById<TextView>(R.id.tv_phone_num).text = aliPayNo.toHidePhone()
            findViewById<TextView>(R.id.tv_status_alipay).text = "修改"
            findViewById<TextView>(R.id.tv_status_alipay).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                )
            )
            findViewById<TextView>(R.id.tv_status_alipay).setBackgroundResource(R.drawable.shape_bg_bind)

        } else {
            bBindAlipay = false
            // Stores the given value, which is an empty string when setBindList resets the
            // channel, so the previous account does not remain.
            mAlipayId = aliPayNo
            findViewById<TextView>(R.id.tv_phone_num).text = ""
            findViewById<TextView>(R.id.tv_status_alipay).text = "绑定"
            findViewById<TextView>(R.id.tv_status_alipay).setBackgroundResource(R.drawable.shape_bg_unbind)
            findViewById<TextView>(R.id.tv_status_alipay).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
        }
    }


    /**
     * 更新绑定状态 !
     */
    private fun changeWechatStatus(platformId: String, isBind: Boolean) {
        // The bound label reads "解绑" because tapping it in that state leads to the unbind
        // confirmation.
        if (isBind) {
            bBindWechat = true
            mWechatId = platformId
            findViewById<TextView>(R.id.tv_status_wechat).text = "解绑"
            findViewById<TextView>(R.id.tv_status_wechat).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                )
            )
            findViewById<TextView>(R.id.tv_status_wechat).setBackgroundResource(R.drawable.shape_bg_bind)

        } else {
            bBindWechat = false
            mWechatId = platformId
            findViewById<TextView>(R.id.tv_status_wechat).text = "绑定"
            findViewById<TextView>(R.id.tv_status_wechat).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            findViewById<TextView>(R.id.tv_status_wechat).setBackgroundResource(R.drawable.shape_bg_unbind)
        }
    }

    /**
     * 微信绑定、逻辑
     */
    fun bindWechat(openId: String) {
        // Sends the openid with platform "2" and empty Alipay, phone, name and code fields.
        bind(openId, "","2", "", "", "", BindType.BIND)
    }
    /**
     * 微信解除解绑、逻辑
     */
    fun unBindWechat() {
        // Unbinding sends an empty openid; only the platform "2" and the UNBIND type tell the
        // request apart.
        bind("",  "","2", "", "", "", BindType.UNBIND)
    }


    /**
     * Stores the choice for the commit handler and swaps the two check icons so that exactly one
     * shows as selected.
     */
    private fun setSelect(type: SelectType) {
        mSelectType = type
        when (type) {
            SelectType.ALIPAY -> {
                findViewById<ImageView>(R.id.iv_select_alipay).setImageResource(R.drawable.ic_selected)
                findViewById<ImageView>(R.id.iv_select_wechat).setImageResource(R.drawable.ic_no_selected)
            }
            SelectType.WECHAT -> {
                findViewById<ImageView>(R.id.iv_select_alipay).setImageResource(R.drawable.ic_no_selected)
                findViewById<ImageView>(R.id.iv_select_wechat).setImageResource(R.drawable.ic_selected)

            }
        }
    }


    /**
     * 绑定openid
     */
    private fun bind(
        openId: String,
        aliPayNo: String,
        platformName: String,
        phone: String,
        realName: String,
        code: String,
        type: BindType
    ) {
        // bindId receives platformName before aliPayNo, which is the reverse of this method's
        // parameter order.
        viewModel.bindId(openId, platformName, aliPayNo, phone, realName, code)
            .observe(this, {
                // LOADING shows the loading indicator and both SUCCESS and ERROR end it; an error
                // opens the failure screen with the bind-failed text for every BindType.
                when (it.status) {
                    Status.SUCCESS -> {
                        // UPDATE reaches the empty branch, so a successful update only ends
                        // loading.
                        when (type) {
                            BindType.BIND -> {
                                bindResult(true, platformName)
                                WalletResultActivity.start(0,"绑定成功","",this)
                            }
                            BindType.UNBIND -> {
                                ToastUtil.show("解绑成功!")
                                unBindResult(true, platformName)
                            }
                            else -> {
                            }
                        }
                        endLoading()
                    }
                    Status.ERROR -> {
                        endLoading()
                        WalletResultActivity.start(1,"绑定失败","",this)
                    }
                    Status.LOADING -> {
                        startLoading()
                    }
                    else -> {
                    }
                }
            })
    }

    /**
     * Acts only for a true result on platform "2", reloading the bind list so the labels follow
     * the server state.
     */
    fun bindResult(result: Boolean, platform: String) {
        if (result) {
            if (platform == "2") {
                //微信绑定
                isBindWeChat = true
                getBindList()
            }
        }
    }

    /**
     * The unbind counterpart of bindResult, which also reloads the list only for platform "2".
     */
    fun unBindResult(result: Boolean, platform: String) {
        if (result) {
            if (platform == "2") {
                //微信解绑
                isBindWeChat = false
                getBindList()
            }
        }
    }

    /**
     * 提现
     */
    private fun withdraw(money: String, type: String, openId: String) {
        viewModel.withdraw(money, type, openId).observe(this,
            {

                // Every SUCCESS and ERROR result opens WalletResultActivity, with 0 for success
                // and 1 for failure.
                when (it.status) {
                    Status.SUCCESS -> {
                        endLoading()
                        // The server refuses a withdrawal with code 500 in a successful answer.
                        if (it.data?.code == 200) WalletResultActivity.start(0,"提现成功","提现款项将在3个工作日内到账",this)
                        else WalletResultActivity.start(1,"提交失败","提现款项已返回至红包",this)
                    }
                    Status.ERROR -> {
                        endLoading()
                        // A request failure shows the same refusal text as a rejected withdrawal.
                        WalletResultActivity.start(1,"提交失败","提现款项已返回至红包",this)
                    }
                    Status.LOADING -> {
                        startLoading()
                    }
                    else -> {
                    }
                }
            })
    }


    enum class SelectType {
        ALIPAY, WECHAT
    }

    /**
     * bind treats UPDATE like neither BIND nor UNBIND and gives it no result handling.
     */
    enum class BindType {
        BIND, UNBIND, UPDATE
    }

    /**
     * Runs only when JShare can authorize WeChat. It requests the user info and binds the returned
     * openid on the server.
     */
    fun wechatBind() {
        if (JShareInterface.isSupportAuthorize(Wechat.Name)) {
            JShareInterface.getUserInfo(Wechat.Name, object : AuthListener {
                override fun onComplete(
                    platform: Platform?,
                    action: Int,
                    data: BaseResponseInfo?
                ) {
                    // Only a completion with action 8 is used; the response is then cast to
                    // UserInfo, and a null openid ends the flow without binding.
                    if (action == 8) {
                        val openid = (data as UserInfo).openid
                        openid?.let {
                            // bindWechat observes LiveData with this activity as owner, and
                            // LiveData.observe must be called on the main thread, so the call is
                            // moved there.
                            GlobalScope.launch(Dispatchers.Main) {
                                bindWechat(it)
                            }
                        }
                    }

                }

                override fun onCancel(platform: Platform?, action: Int) {
                }

                override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                    ToastUtil.show("onError")
                }
            })
        }
    }

    /**
     * Requires WeChat to be both supported and currently authorized in JShare; otherwise nothing
     * is sent and the server binding remains.
     */
    fun wechatUnBind() {
        if (JShareInterface.isSupportAuthorize(Wechat.Name)) {
            if (JShareInterface.isAuthorize(Wechat.Name)) {
                JShareInterface.removeAuthorize(Wechat.Name, object : AuthListener {
                    override fun onComplete(
                        platform: Platform?,
                        action: Int,
                        data: BaseResponseInfo?
                    ) {
                        // Server unbinding starts only after the local authorization has been
                        // removed.
                        unBindWechat()
                    }

                    override fun onCancel(platform: Platform?, action: Int) {
                    }

                    override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {

                    }
                })
            }
        }
    }

    /**
     * Only request 17, the Alipay binding screen, triggers a reload, and only when that screen
     * reports RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            getBindList()
        }
    }
}
