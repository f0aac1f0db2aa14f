/*
 * Shows the red envelope balance and links to the red envelope list. init sets up an untitled
 * title bar with a back button and observes redBalance, formatting each successful value into the
 * red_balance string; initEvent opens MyRedEnvelopeActivity when the red envelope row is tapped.
 */
package com.elraria.android.app.ui.activity.mine

import androidx.lifecycle.Observer
import com.elraria.android.app.R
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.viewmodel.WalletViewModel
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseWhiteThemeActivity<WalletViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun init() {
        TitleBar.newBuilder(this).setTitleName("").setLineShow(false).setBack(true).build()
        // Failed or pending results leave the balance text unchanged.
        viewModel.redBalance.observe(this, Observer { resource ->
            if (resource.status == Status.SUCCESS) {
                tv_red_balance.text =
                    String.format(resources.getString(R.string.red_balance), resource.data?.data)
            }
        })
    }

    override fun initEvent() {
        super.initEvent()
        rl_red_envelope.setOnClickListener { startActivity(MyRedEnvelopeActivity::class.java) }
    }
}
