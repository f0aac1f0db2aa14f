/*
 * Shows the activity-bonus screen with a title bar and three tabs, which are built once the wallet
 * view model's activityBonus data arrives with SUCCESS status. Each tab is a BounsFragment made
 * from one tab title and the same loaded data. The tabs are paged by vp_bonus, and tl_bonus is
 * tied to it for the tab strip.
 */
package com.elraria.android.app.ui.activity.mine

import androidx.fragment.app.Fragment

import com.elraria.android.app.R
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.TabViewPagerAdapter
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.fragment.bonus.BounsFragment
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.viewmodel.WalletViewModel

import kotlinx.android.synthetic.main.activity_bonus_activity.*

class ActivityBonusActivity : BaseWhiteThemeActivity<WalletViewModel>() {
    // Tab labels in display order; each title yields one fragment, and the same list labels the
    // tabs, so both lists must stay in step.
    private val titles = mutableListOf("全部", "集赞中", "已领取")
    private var fragments = arrayListOf<Fragment>()

    override fun init() {
        TitleBar.newBuilder(this)
            .setTitleName("活动奖金")
            .setBack(true)
            .setLineShow(false)
            .build()
    }

    override fun initData() {
        super.initData()
        // Loading or error emissions build nothing; only a SUCCESS result creates the fragments.
        viewModel.activityBonus.observe(this) {
            if (it.status == Status.SUCCESS) {
                titles.forEach { title ->
                    fragments.add(
                        BounsFragment.newInstance(
                            title, it.data?.data
                        )
                    )
                    vp_bonus.adapter =
                        TabViewPagerAdapter(supportFragmentManager, fragments, titles)
                    tl_bonus.setupWithViewPager(vp_bonus)
                }
            }
        }

    }
    override fun initEvent() {
        super.initEvent()
    }
    override fun getLayoutId(): Int = R.layout.activity_bonus_activity


}
