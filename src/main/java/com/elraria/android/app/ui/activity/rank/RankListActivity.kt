/*
 * Shows ranking lists in tabs: init builds the title bar, then initData creates one
 * RankListFragment per title, typed via toType, and binds them to the pager and its tab layout.
 */
package com.elraria.android.app.ui.activity.rank

import androidx.fragment.app.Fragment
import com.elraria.android.app.R
import com.elraria.android.app.ui.adapter.TabViewPagerAdapter
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.fragment.rank.RankListFragment
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.viewmodel.RankListViewModel
import kotlinx.android.synthetic.main.activity_rank_list.*

class RankListActivity : BaseWhiteThemeActivity<RankListViewModel>() {

    // Each label is also the key toType matches, so renaming one needs its case there changed too.
    private val rankListTitle = mutableListOf("今日","昨日", "本月", "总榜")
    private var fragments = ArrayList<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_rank_list
    }

    override fun init() {
        TitleBar.newBuilder(this)
            .setBack(true)
            .setTitleName("榜单")
            .setLineShow(false)
            .build()
    }

    override fun initData() {
        super.initData()
        for (rank in rankListTitle) {
            fragments.add(RankListFragment.newInstance(toType(rank)))
        }
        vp_rank_list.adapter = TabViewPagerAdapter(supportFragmentManager, fragments, rankListTitle)
        // Runs after the adapter is assigned because the tabs are built from that adapter.
        tl_rank_list.setupWithViewPager(vp_rank_list)
        // With four tabs, this keeps every page alive while switching.
        vp_rank_list.offscreenPageLimit = 4
    }

    // Titles with no case, such as "总榜", get the else value.
    private fun toType(title: String): String {
        return when (title) {
            "今日" -> "today"
            "昨日" -> "yesterday"
            "本周" -> "week"
            "本月" -> "month"
            else -> {
                ""
            }
        }
    }
}
