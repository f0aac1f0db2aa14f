/*
 * Shows one user's lists in two tabs, one AttentionAndFansFragment per entry in titles, each built
 * from that title and the user id from the launching intent; the intent's index extra picks the
 * tab shown first, and the back icon finishes the activity.
 */
package com.elraria.android.app.ui.activity

import androidx.fragment.app.Fragment
import com.elraria.android.app.R
import com.elraria.android.app.ui.adapter.TabViewPagerAdapter
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.fragment.AttentionAndFansFragment
import com.elraria.android.app.viewmodel.AttentionAndFansViewModel
import kotlinx.android.synthetic.main.activity_attention_and_fans.*

class AttentionAndFansActivity : BaseWhiteThemeActivity<AttentionAndFansViewModel>() {

    private val titles = mutableListOf("关注", "粉丝")
    private var fragments = ArrayList<Fragment>()

    override fun init() {
        val userId = intent.getStringExtra("attention_and_fans_user_id")
        val index = intent.getIntExtra("attention_and_fans_index", 0)
        // Fragments are added in the same order as titles, so fragment i and title i describe the
        // same tab in the adapter.
        for(title in titles) {
            val fragment = AttentionAndFansFragment.newInstance(title, userId)
            fragments.add(fragment)
        }
        vp_attention_and_fans.adapter = TabViewPagerAdapter(supportFragmentManager, fragments, titles)
        tab_layout.setupWithViewPager(vp_attention_and_fans)
        // Set after the adapter is attached; the default 0 opens the first tab.
        vp_attention_and_fans.currentItem = index
    }

    override fun initEvent() {
        super.initEvent()
        iv_back.setOnClickListener {
            finish()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_attention_and_fans
    }
}
