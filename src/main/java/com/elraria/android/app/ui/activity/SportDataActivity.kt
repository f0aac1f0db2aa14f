/*
 * Builds a tabbed pager of history fragments, one for each month in Helper's near-six-month list,
 * with a short month label on each tab. init only sets up the title bar, while initData fills the
 * fragment and title lists in the same order so the adapter pairs tab i with fragment i.
 */
package com.elraria.android.app.ui.activity

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.elraria.android.app.R
import com.elraria.android.app.ui.adapter.TabViewPagerAdapter
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.fragment.HistorySportDataFragment
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.ui.widget.tablayout.XTabLayout
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.viewmodel.SportDataViewModel

import java.text.SimpleDateFormat

class SportDataActivity  : BaseWhiteThemeActivity<SportDataViewModel>() {

    /**
     * Filled in initData; the adapter reads it by position alongside the title list.
     */
    private lateinit var  fragments:MutableList<Fragment>
    override fun getLayoutId(): Int {
        return R.layout.activity_sport_data
    }

    override fun init() {

        TitleBar.newBuilder(this)
            .setBack(true)
            .setTitleName("运动数据")
            .setLineShow(false)
            .build()
    }

    override fun initData() {
        super.initData()
        fragments=ArrayList()
        // Each month string becomes both the fragment's argument and, through getMonthTitle, its
        // tab label.
        val list=Helper.get().getNear6Month()
        val tabTitles=ArrayList<String>()

        list.forEach {
            fragments.add(HistorySportDataFragment.newInstance(it))
            tabTitles.add(getMonthTitle(it))
        }
        val adapter = TabViewPagerAdapter(supportFragmentManager, fragments, tabTitles)
        findViewById<ViewPager>(R.id.vp_sport_data).adapter=adapter
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.vp_sport_data));

    }



    /**
     * Returns 本月 only when the string equals Helper's current month; otherwise it parses the
     * string as year-month and keeps the month number alone, so a month field of 03 becomes 3月.
     */
    private fun getMonthTitle(month:String):String{
         if(month.equals(Helper.get().getThisMonth())){
             return "本月"
         }
        val sdf1 =  SimpleDateFormat("yyyy-M")
        val date = sdf1.parse(month)
        val sdf2 = SimpleDateFormat("M")
        return sdf2.format(date) + "月"
    }


}
