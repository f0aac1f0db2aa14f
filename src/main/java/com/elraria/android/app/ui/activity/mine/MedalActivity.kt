/*
 * Shows the user's medals from UserCache in a three-column grid, under a title bar whose right
 * text comes from the launching intent. init builds the title bar. initData first creates an empty
 * list and its adapter, then fills the list from the cached medal map's values and refreshes the
 * adapter. Tapping a cell opens MedalDetailActivity with the whole cached medal bean and the
 * tapped position, and that screen uses the position as an index into the same values.
 */
package com.elraria.android.app.ui.activity.mine

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.elraria.android.app.R
import com.elraria.android.app.bean.MedalListBean
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.GridItemDecoration
import com.elraria.android.app.viewmodel.MedalViewModel
import com.elraria.app_utils.getPx
import com.elraria.app_utils.imageloader.ImageLoader
import kotlinx.android.synthetic.main.activity_medal.*

class MedalActivity : BaseWhiteThemeActivity<MedalViewModel>() {
    private lateinit var titleBar: TitleBar
    // This list is filled only from the cached medal values, so it stays empty when the cache
    // holds none.
    private lateinit var datas: MutableList<MedalListBean.DataBean.MedalBean>
    private lateinit var adapter: AbstractAdapter<MedalListBean.DataBean.MedalBean>

    override fun getLayoutId() = R.layout.activity_medal

    override fun init() {
        // getStringExtra returns null when the "medal" extra is absent, which leaves the
        // right-side text null.
        val title = intent.getStringExtra("medal")
        titleBar = TitleBar.newBuilder(this)
            .setTitleName("我的勋章")
            .setRightTv(title, ContextCompat.getColorStateList(this, R.color.color999)!!)
            .setBack(true)
            .build()
    }

    override fun initData() {
        super.initData()
        datas = ArrayList()
        val medal = UserCache.getMedal()
        adapter = rv_medal_list.setUp(
            datas,
            R.layout.item_medal,
            bindHolder = { holder, item ->
                val imageView = holder.getView<ImageView>(R.id.iv_medal)
                val tvName = holder.getView<TextView>(R.id.tv_medal)
                ImageLoader.instance.load(item.medalIco).into(imageView)
                tvName.text = item.medalName
            }, itemClick = { _, position ->
                MedalDetailActivity.start(this, medal!!, position)
            }, manager =
            GridLayoutManager(this, 3),
            emptyLayoutResId = R.layout.layout_empty_msg
        )

        rv_medal_list.addItemDecoration(GridItemDecoration(this, getPx(10), true))
        // When the cache or its data is null, nothing is added and the grid stays empty.
        medal?.data?.values?.apply {
            datas.clear()
            datas.addAll(this)
            adapter.update(datas)
        }
    }
}
