/*
 * Pages a fixed list of fragments, each with a matching title.
 */
package com.elraria.android.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 带标题的 Fragment 页面适配器，标题供 TabLayout.setupWithViewPager 使用。
 * 保留 setUserVisibleHint 的旧行为：BaseFragment 的 lazyLoad 靠它触发
 */
class TabViewPagerAdapter<T : Fragment>(
    fm: FragmentManager,
    private val fragments: List<T>,
    private val titles: List<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A missing title gives null instead of throwing, so the titles list may be shorter than the
     * fragments list.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
