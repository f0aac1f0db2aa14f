/*
 * Shows the red-envelope balance and links to the detail, bonus and withdraw screens. The balance
 * comes from WalletViewModel.redBalance, which is observed in initData. The title bar's right text
 * opens RedEnvelopeDetailActivity, and the two text views open the bonus and withdraw screens.
 */
package com.elraria.android.app.ui.activity.mine

import android.view.View
import androidx.core.content.ContextCompat
import com.elraria.android.app.R
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.viewmodel.WalletViewModel
import kotlinx.android.synthetic.main.activity_my_red_envelope.*

class MyRedEnvelopeActivity : BaseWhiteThemeActivity<WalletViewModel>() {
    override fun getLayoutId() = R.layout.activity_my_red_envelope
    override fun init() {
        val color = ContextCompat.getColorStateList(this, R.color.colorPrimarySecond)!!
        TitleBar.newBuilder(this).setBack(true).setTitleName("我的红包")
            .setRightTv("红包明细", View.OnClickListener { startActivity(RedEnvelopeDetailActivity::class.java) }, color
            ).build()
    }

    override fun initEvent() {
        super.initEvent()
        tv_activity_bonus.setOnClickListener {
            startActivity(ActivityBonusActivity::class.java)
        }

        tv_pay_withdraw.setOnClickListener {
            startActivity(PacketWithdrawActivity::class.java)
        }
    }

    override fun initData() {
        super.initData()

        viewModel.redBalance.observe(this, androidx.lifecycle.Observer {
            // Only a SUCCESS result changes the text, so any other status leaves the previous
            // value shown. A null payload on success clears the text.
            if (it.status == Status.SUCCESS){
                tv_red_balance.text = it.data?.data
            }
        })
    }
}
