/*
 * Manages the user's linked payout accounts: it shows the masked phone, opens password reset, and
 * binds or unbinds Alipay and WeChat. The server bind list drives both rows through
 * changeAlipayStatus and changeWechatStatus, which also set the flags the WeChat button reads to
 * choose bind or unbind. WeChat binding first fetches user info through JShare to get an openid,
 * then calls bind; unbinding first removes the JShare authorization, then calls bind with UNBIND.
 * A successful bind or unbind reloads the list, and so does an Alipay bind screen returning
 * RESULT_OK.
 */
package com.elraria.android.app.ui.activity.mine

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo
import cn.jiguang.share.wechat.Wechat

import com.elraria.android.app.R
import com.elraria.android.app.bean.BindListBean
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.activity.login.ForgetActivity
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.WalletViewModel
import com.elraria.app_utils.toHidePhone

import kotlinx.android.synthetic.main.activity_idmanage.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IdManagerActivity : BaseWhiteThemeActivity<WalletViewModel>() {

    /**
     * Mirrors the Alipay row's state as last set by changeAlipayStatus.
     */
    private var isBindAliPay = false
    /**
     * Chooses whether the WeChat button unbinds or binds; it is set by changeWechatStatus and by
     * bindResult/unBindResult.
     */
    private var isBindWeChat = false

    override fun init() {
        TitleBar.newBuilder(this)
            .setBack(true)
            .setTitleName("账号管理")
            .build()
        val user = UserCache.user
        // Shows the cached phone masked by toHidePhone; a missing user or phone leaves the text
        // null.
        tv_phone.text = user?.data?.phone?.toHidePhone()
    }
    override fun initData() {
        super.initData()
        // Loads the bind list at startup; later reloads come from onActivityResult, bindResult and
        // unBindResult.
        getBindList()
    }
    override fun initEvent() {
        super.initEvent()
        tv_modify_pwd.setOnClickListener {
            startActivity(ForgetActivity::class.java)
        }
        // The Alipay button opens the bind screen whether or not an account is already bound; a
        // bind there (RESULT_OK) reloads the list.
        tv_alipay_status.setOnClickListener {
            startActivityForResult(AliPayBindActivity::class.java, 17)
        }
        tv_wechat_status.setOnClickListener {
            if (isBindWeChat){
                wechatUnBind()
            }else{
                wechatBind()
            }
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_idmanage

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 17 pairs with the Alipay bind screen started above; only a RESULT_OK return
        // refreshes the rows, so a cancelled bind leaves them as they were.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) getBindList()
    }

    private fun getBindList() {
        // Each call observes a fresh LiveData from bindList(); only a SUCCESS result with non-null
        // data updates the rows.
        viewModel.bindList().observe(this) {
            if (it.status == Status.SUCCESS) {
                it.data?.data?.let { list ->
                    setBindList(list)
                }
            }
        }
    }

    /**
     * Resets both rows to unbound first, so a platform absent from the list shows as unbound, then
     * marks entries by platformName: "1" is Alipay, showing alipayNo, and "2" is WeChat. For
     * example, a list with one entry whose platformName is "2" leaves Alipay labelled 绑定 and turns
     * WeChat to 解绑.
     */
    fun setBindList(list: List<BindListBean.DataBean>) {
        changeAlipayStatus("", false)
        changeWechatStatus("", false)
        if (Helper.isNull(list) || list.size == 0) {
            return
        }
        for (bean in list) {
            if (bean.platformName.equals("1")) {
                changeAlipayStatus(bean.alipayNo, true)
            } else if (bean.platformName.equals("2")) {
                changeWechatStatus(bean.platformId, true)
            }
        }
    }

    /**
     * Bound shows the masked account number, the 修改 label, the bind background and primary text
     * colour; unbound blanks the number and shows 绑定 on the unbind background in white.
     */
    private fun changeAlipayStatus(aliPayNo: String, isBind: Boolean) {
        if (isBind) {
            isBindAliPay = true
            tv_alipay_phone.text = aliPayNo.toHidePhone()
            tv_alipay_status.text = "修改"
            tv_alipay_status.setBackgroundResource(
                R.drawable.shape_bg_bind
            )
            tv_alipay_status.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        } else {
            isBindAliPay = false
            tv_alipay_phone.text = ""
            tv_alipay_status.text = "绑定"
            tv_alipay_status.setBackgroundResource(R.drawable.shape_bg_unbind)
            tv_alipay_status.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        }
    }

    /**
     * Same switch for the WeChat row, using 解绑 when bound; this row has no account text, so
     * platformId is not displayed.
     */
    private fun changeWechatStatus(platformId: String, isBind: Boolean) {
        if (isBind) {
            isBindWeChat = true
            tv_wechat_status.text = "解绑"
            tv_wechat_status.setBackgroundResource(
                R.drawable.shape_bg_bind
            )
            tv_wechat_status.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        } else {
            isBindWeChat = false
            tv_wechat_status.text = "绑定"
            tv_wechat_status.setBackgroundResource(R.drawable.shape_bg_unbind)
            tv_wechat_status.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        }
    }

    /**
     * Does nothing unless JShare supports WeChat authorization. Otherwise it requests the WeChat
     * user info and binds the returned openid.
     */
    private fun wechatBind(){
        val platform = Wechat.Name
        if (JShareInterface.isSupportAuthorize(platform)) {
            JShareInterface.getUserInfo(platform, object : AuthListener {
                override fun onComplete(
                    platform: Platform?,
                    action: Int,
                    data: BaseResponseInfo?
                ) {
                    // Any action code other than 8 is ignored.
                    when (action) {
                        // user info request finished
                        8 -> {
                            data as UserInfo
                            val openId = data.openid
                            openId?.let {
                                // Runs bindWechat on the main dispatcher because it observes
                                // LiveData and then updates views.
                                GlobalScope.launch(Dispatchers.Main) {
                                    bindWechat(openId)
                                }
                            }
                        }
                    }
                }

                override fun onError(
                    platform: Platform?,
                    action: Int,
                    errorCode: Int,
                    error: Throwable?
                ) {
                    // A failure only shows a toast; onCancel does nothing, so the row keeps its
                    // current state.
                    ToastUtil.show("onError")
                }

                override fun onCancel(platform: Platform?, action: Int) {
                }
            })
        }
    }

    /**
     * Runs only when WeChat is supported and currently authorized in JShare. The server unbind is
     * sent only after removeAuthorize completes; an error or cancel leaves the binding as it is.
     */
    private fun wechatUnBind(){
        val platform = Wechat.Name
        if (JShareInterface.isSupportAuthorize(platform)) {
            if (JShareInterface.isAuthorize(platform)) {
                JShareInterface.removeAuthorize(platform, object : AuthListener {
                    override fun onComplete(
                        platform: Platform?,
                        action: Int,
                        data: BaseResponseInfo?
                    ) {
                        unBindWechat()
                    }
                    override fun onError(
                        platform: Platform?,
                        action: Int,
                        errorCode: Int,
                        error: Throwable?
                    ) {
                    }
                    override fun onCancel(platform: Platform?, action: Int) {
                    }
                })
            }
        }
    }

    /**
     * Binds the openid under platform "2" with empty Alipay, phone, name and code fields.
     */
    fun bindWechat(openId: String) {
        bind(openId, "", "2", "", "", "", PacketWithdrawActivity.BindType.BIND)
    }

    /**
     * Unbinds platform "2", sending every other field empty.
     */
    fun unBindWechat() {
        bind("", "", "2", "", "", "", PacketWithdrawActivity.BindType.UNBIND)
    }

    /**
     * bindId takes platformName before aliPayNo, unlike this method's parameter order. Only a
     * SUCCESS result acts: BIND opens WalletResultActivity with a success message and reloads
     * through bindResult, while UNBIND shows a toast and reloads through unBindResult.
     */
    private fun bind(
        openId: String,
        aliPayNo: String,
        platformName: String,
        phone: String,
        realName: String,
        code: String,
        type: PacketWithdrawActivity.BindType
    ) {
        viewModel.bindId(openId, platformName, aliPayNo, phone, realName, code)
            .observe(this){
                if (it.status == Status.SUCCESS){
                    when (type) {
                        PacketWithdrawActivity.BindType.BIND -> {
                            WalletResultActivity.start(0,"绑定成功","",this)
                            bindResult(true, platformName)
                        }
                        PacketWithdrawActivity.BindType.UNBIND -> {
                            ToastUtil.show("解绑成功!")
                            unBindResult(true, platformName)
                        }
                    }
                }
            }
    }

    /**
     * Returns early when success is false and handles only platform "2": it sets the flag at once,
     * then getBindList refreshes both rows from the server.
     */
    fun bindResult(success: Boolean, platform: String) {
        if (!success) {
            return
        }
        if (platform == "2") {
            isBindWeChat = true
            getBindList()
        }
    }

    /**
     * Counterpart of bindResult for unbinding: for platform "2" it clears the flag, then reloads
     * the list.
     */
    fun unBindResult(success: Boolean, platform: String) {
        if (!success) {
            return
        }
        if (platform == "2") {
            isBindWeChat = false
            getBindList()
        }
    }
}
