/*
 * Shows two tabs, each holding a RedEnvelopeDetailFragment built from one title, and links the tab
 * layout to the pager.
 */
package com.elraria.android.app.ui.activity.mine

import androidx.fragment.app.Fragment
import com.elraria.android.app.R
import com.elraria.android.app.ui.adapter.TabViewPagerAdapter
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.fragment.RedEnvelopeDetailFragment
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.viewmodel.WalletViewModel
import kotlinx.android.synthetic.main.activity_red_envelope_detail.*

class RedEnvelopeDetailActivity : BaseWhiteThemeActivity<WalletViewModel>() {
    // Each title serves both as a tab label and as the argument for its fragment, so fragments[i]
    // always pairs with titles[i].
    private val titles = mutableListOf("获取", "支出")
    private val fragments = ArrayList<Fragment>()
    override fun getLayoutId() = R.layout.activity_red_envelope_detail
    override fun init() {
        TitleBar.newBuilder(this).setBack(true).setTitleName("红包明细")
            .setLineShow(false).build()
    }

    override fun initData() {
        super.initData()
        titles.forEach {
            fragments.add(RedEnvelopeDetailFragment.newInstance(it))
        }

        vp_red_detail.adapter =
            TabViewPagerAdapter<Fragment>(supportFragmentManager, fragments, titles)
        // This runs after the adapter is set, so TabLayout builds its tabs from the adapter's
        // pages.
        tab_layout.setupWithViewPager(vp_red_detail)
    }

    override fun initEvent() {
        // Adds nothing beyond the base class's event handling.
        super.initEvent()
    }
}
