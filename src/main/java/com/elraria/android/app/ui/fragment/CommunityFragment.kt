/*
 * Community tab that pages between two CommunityListFragment instances in a ViewPager, with two
 * header labels acting as tabs. The pager and its child fragments are built in lazyLoad, not at
 * creation. initEvent wires up the publish and message buttons and the label clicks. Label clicks
 * only change currentItem, and the page-change listener then applies the tab styling, so styling
 * stays in one place whether the user taps or swipes.
 */
package com.elraria.android.app.ui.fragment

import android.graphics.Typeface
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.elraria.android.app.R
import com.elraria.android.app.ui.activity.NotifyMessageActivity
import com.elraria.android.app.ui.activity.PublishActivity
import com.elraria.android.app.ui.adapter.ViewPagerAdapter
import com.elraria.android.app.ui.base.BaseWhiteThemeFragment
import com.elraria.android.app.viewmodel.HomeViewModel

import kotlinx.android.synthetic.main.fragment_community.*

/**
 * 社区
 */
class CommunityFragment : BaseWhiteThemeFragment<HomeViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_community
    }

    override fun init() {
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // Index 0 is the latest feed and 1 the following feed, matching the page positions that
        // the label clicks select.
        val fragments = arrayListOf(CommunityListFragment.newInstance(0), CommunityListFragment.newInstance(1))
        val adapter = ViewPagerAdapter(childFragmentManager, fragments)
        vp_community.adapter = adapter
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
        vp_community.offscreenPageLimit = 0
    }

    override fun initEvent() {
        super.initEvent()
        fab_publish.setOnClickListener {
            // Publishing opens with the animated start; messages open with a plain start.
            startActivityWithAnim(PublishActivity::class.java)
        }
        iv_message.setOnClickListener {
            startActivity(NotifyMessageActivity::class.java)
        }
        // 最新
        tv_new.setOnClickListener {
            vp_community.currentItem = 0
        }
        // 关注
        tv_attention.setOnClickListener {
            vp_community.currentItem = 1
        }
        // onPageSelected does not fire for the starting page, so page 0's look on first display
        // comes from the layout.
        vp_community.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        // Selected label becomes 23sp bold with its underline shown; the other
                        // becomes 18sp regular with its underline gone.
                        tv_new.textSize = 23f
                        tv_attention.textSize = 18.0f
                        tv_new.typeface = Typeface.DEFAULT_BOLD
                        tv_attention.typeface = Typeface.DEFAULT
                        view_line_1.visibility = View.VISIBLE
                        view_line_2.visibility = View.GONE
                    }
                    // Only positions 0 and 1 exist with two pages, so no other branch is needed.
                    1 -> {
                        tv_attention.textSize = 23f
                        tv_new.textSize = 18.0f
                        tv_attention.typeface = Typeface.DEFAULT_BOLD
                        tv_new.typeface = Typeface.DEFAULT
                        view_line_1.visibility = View.GONE
                        view_line_2.visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}
