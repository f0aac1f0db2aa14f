/*
 * Hosts four tab fragments in one container and switches among them as the radio group changes.
 * init shows tab 0, and each check in rg_home_tab maps its button id to an index that select uses.
 * The TAGS strings are how select finds an already-added fragment again, so the order of TAGS must
 * match the index order in newTab.
 */
package com.elraria.android.app.ui.activity

import androidx.fragment.app.Fragment
import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseActivity
import com.elraria.android.app.ui.fragment.CommunityFragment
import com.elraria.android.app.ui.fragment.FriendFragment
import com.elraria.android.app.ui.fragment.HomeFragment
import com.elraria.android.app.ui.fragment.MineFragment
import com.elraria.android.app.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.activity_home.*

/**
 * 主页：首页、社区、好友、我的四个标签
 */
class HomeActivity : BaseActivity<HomeViewModel>() {

    companion object {
        /**
         * The tag at index i names the fragment that newTab(i) builds; select relies on this
         * pairing to reuse fragments.
         */
        private val TAGS = arrayOf("home", "community", "friend", "mine")
    }

    override fun getLayoutId(): Int = R.layout.activity_home

    override fun init() {
        select(0)
    }

    override fun initEvent() {
        super.initEvent()
        rg_home_tab.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_home -> select(0)
                R.id.rb_community -> select(1)
                R.id.rb_friend -> select(2)
                R.id.rb_mine -> select(3)
            }
        }
    }

    // Every index other than 0, 1 or 2 falls to MineFragment.
    private fun newTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> CommunityFragment()
        2 -> FriendFragment()
        else -> MineFragment()
    }

    /**
     * Shows the chosen tab and hides the others. Each tab's fragment is added the first time it is
     * chosen, and only the chosen one is marked visible, which lets BaseFragment run its lazyLoad.
     */
    private fun select(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        TAGS.forEachIndexed { i, tag ->
            val fragment = supportFragmentManager.findFragmentByTag(tag)
                ?: if (i == index) newTab(i).also { transaction.add(R.id.fl_home_container, it, tag) } else return@forEachIndexed
            if (i == index) transaction.show(fragment) else transaction.hide(fragment)
            // The hint is cleared on every added fragment, the chosen one included; the chosen
            // fragment is set back to true only after commitNow.
            fragment.userVisibleHint = false
        }
        // commitNow applies the add synchronously, so the lookup on the next line finds a fragment
        // added in this same call.
        transaction.commitNow()
        supportFragmentManager.findFragmentByTag(TAGS[index])?.userVisibleHint = true
    }
}
