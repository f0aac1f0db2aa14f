/*
 * Shows three guide pages in a ViewPager, with a row of dot indicators in ll. initData sets the
 * pager adapter and then collects the dots. setCurDot and onClick both read dotList, which is
 * lateinit, so initDots must run before any page change or dot click. Selecting a page highlights
 * the matching dot. A dot click moves the pager to that dot's index, so dots and pages are linked
 * through their shared index.
 */
package com.elraria.android.app.ui.activity

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager
import com.elraria.android.app.R
import com.elraria.android.app.ui.adapter.ViewPagerAdapter
import com.elraria.android.app.ui.base.BaseBlackThemeActivity
import com.elraria.android.app.ui.fragment.GuideFragment
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseBlackThemeActivity<ViewModel>(), View.OnClickListener {
    override fun init() {

    }

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun initData() {
        super.initData()
        val fragments = arrayListOf<Fragment>(
                GuideFragment.newInstance(0),
                GuideFragment.newInstance(1),
                GuideFragment.newInstance(2)
        )
        vp_guide.adapter = ViewPagerAdapter(supportFragmentManager, fragments)
        initDots()
    }

    override fun initEvent() {
        super.initEvent()
        vp_guide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                setCurDot(position)
            }
        })
    }

    private var currentPosition = 0
    private lateinit var dotList: MutableList<ImageView>

    private fun initDots() {
        // Dots come from ll's children in layout order, so child i stands for page i. A child that
        // is not an ImageView makes the cast throw a ClassCastException.
        dotList = ArrayList()

        for (i in 0 until ll.childCount) {
            val imageView = ll.getChildAt(i) as ImageView
            imageView.setOnClickListener(this)
            dotList.add(imageView)
        }
    }

    private fun setCurDot(position: Int) {
        currentPosition = position
        // Page index 2 hides the whole row and returns before any images are changed. For example,
        // moving from page 1 to page 2 leaves dot 1 drawn as selected while the row is hidden.
        // Moving back to page 1 shows the row again and sets all the images.
        if (position == 2){
            ll.visibility = View.GONE
            return
        }else{
            ll.visibility = View.VISIBLE
        }
        for (i in dotList.indices) {
            if (i == position) {
                dotList[i].setImageResource(R.drawable.shape_guide_dot_seleted)
            } else {
                dotList[i].setImageResource(R.drawable.shape_guide_dot_no_seleted)
            }
        }
    }

    override fun onClick(view: View?) {
        // Finds the clicked view's index in dotList. A view that is not in the list leaves the
        // pager unchanged.
        for (i in dotList.indices) {
            if (dotList[i] == view) {
                vp_guide.currentItem = i
                break
            }
        }
    }
}
