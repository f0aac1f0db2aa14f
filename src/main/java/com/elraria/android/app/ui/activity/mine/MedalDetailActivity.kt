/*
 * Shows a swipeable pager of medals, starting at the position passed in, with the selected medal's
 * title, rule and obtained date below it. init reads the serialized medal bean and the start
 * position from the intent. initEvent creates the page listener that fills the texts, and initData
 * builds the page list from the bean's values and attaches it to the pager. initData calls the
 * listener directly, so initEvent must already have assigned it.
 */
package com.elraria.android.app.ui.activity.mine

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import com.elraria.android.app.R
import com.elraria.android.app.bean.MedalListBean
import com.elraria.android.app.ui.adapter.SimplePageAdapter
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.ScaleTransformer
import com.elraria.app_utils.toDateLong
import com.elraria.app_utils.toDateStr
import kotlinx.android.synthetic.main.activity_medal_detail.*

class MedalDetailActivity : BaseWhiteThemeActivity<ViewModel>() {
    private lateinit var adapter: SimplePageAdapter
    private var position = 0
    private lateinit var medalListBean: MedalListBean
    // This list keeps the same order as the pager's list, so a page index selects the matching
    // medal in onPageSelected.
    private lateinit var cacheList: ArrayList<MedalListBean.DataBean.MedalBean>
    private lateinit var pageListener: androidx.viewpager.widget.ViewPager.OnPageChangeListener
    override fun getLayoutId() = R.layout.activity_medal_detail

    override fun init() {
        // getSerializableExtra returns null for a missing extra, so this cast requires the
        // activity to have been opened through start.
        medalListBean = intent.getSerializableExtra("medalList") as MedalListBean
        position = intent.getIntExtra("position", 0)
    }

    override fun initData() {
        super.initData()
        val list = ArrayList<MedalListBean.DataBean.MedalBean>()

        cacheList = ArrayList(medalListBean.data.values)
        cacheList.forEach { item ->
            // every medal is shown, whatever its rank
            list.add(item)
        }
        adapter = SimplePageAdapter(this, list)
        vp_medal.pageMargin = 40
        // Keeps up to three pages alive on each side of the current one, so neighbouring pages
        // stay laid out while the user swipes.
        vp_medal.offscreenPageLimit = 3
        vp_medal.adapter = adapter
        vp_medal.setPageTransformer(false, ScaleTransformer())
        vp_medal.currentItem = position
        // Setting the page it is already on selects nothing, so the first medal's texts are filled here.
        if (position == 0) pageListener.onPageSelected(0)
    }

    override fun initEvent() {
        super.initEvent()
        iv_close.setOnClickListener {
            finish()
        }
        pageListener = object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The position comes from the pager, whose list was copied from cacheList, so it
                // stays within cacheList's range.
                cacheList[position].apply {
                    tv_title.text = medalName
                    tv_des.text = rule
                    // Type 1 marks an obtained medal, and createDate is formatted as year, month
                    // and day. Any other type shows the not-obtained text instead.
                    if (type == 1) {
                        tv_date.text = "-${createDate.toDateLong().toDateStr("yyyy年MM月dd日")}获得-"
                    } else {
                        tv_date.text = "-未获得-"
                    }
                }

            }

            override fun onPageScrollStateChanged(state: Int) {}

        }
        vp_medal.addOnPageChangeListener(pageListener)
    }

    companion object {
        fun start(activity: AppCompatActivity, medalListBean: MedalListBean, position: Int) {
            activity.startActivity(Intent(activity, MedalDetailActivity::class.java).apply {
                // The bean is stored as a Serializable extra, matching the cast in init.
                putExtra("medalList", medalListBean)
                putExtra("position", position)
            })
        }
    }
}
