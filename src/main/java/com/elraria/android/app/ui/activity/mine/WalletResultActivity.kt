/*
 * Shows the result of a red envelope withdrawal. start puts type, hint and describe into an Intent
 * under fixed keys, and init reads them back with the same keys, shows the two texts and picks the
 * icon from type.
 */
package com.elraria.android.app.ui.activity.mine

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import kotlinx.android.synthetic.main.activity_wallet_result.*

class WalletResultActivity : BaseWhiteThemeActivity<ViewModel>() {
    private var type = 0
    private var hint = ""
    private var describe = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_result
    }

    override fun init() {
        TitleBar.newBuilder(this).setBack(true).setTitleName("红包提现").build()
        // A missing type defaults to 0, which shows the success icon; any value other than 0 shows
        // the error icon.
        type = intent.getIntExtra("type", 0)
        hint = intent.getStringExtra("hint")
        describe = intent.getStringExtra("describe")
        tv_hint.text = hint
        tv_describe.text = describe
        iv_icon.setImageResource(if (type == 0) R.mipmap.ic_wallet_success else R.mipmap.ic_wallet_error)
        tv_back.setOnClickListener { finish() }
    }

    companion object {
        /**
         * These keys must match the ones init reads.
         */
        fun start(type: Int, hint: String, describe: String, activity: Activity) {
            val intent = Intent(activity, WalletResultActivity::class.java)
            intent.putExtra("type", type)  //0 成功 1 失败
            intent.putExtra("hint", hint)
            intent.putExtra("describe", describe)
            activity.startActivity(intent)
        }
    }
}
