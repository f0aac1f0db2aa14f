/*
 * Lets the user pick one mileage entry from a list loaded through PublishViewModel and returns it
 * to the caller as the string extra "tag" with RESULT_OK. init builds the title bar, where the
 * right-hand text triggers saveTag. initData binds the RecyclerView: a click stores the mileage
 * text in tag and the position in adapter.selected, and the bind callback shows the check icon
 * only on the row whose position matches adapter.selected.
 */
package com.elraria.android.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elraria.android.app.R
import com.elraria.android.app.bean.DynamicTagBean
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.viewmodel.PublishViewModel

class DynamicTagActivity : BaseWhiteThemeActivity<PublishViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_dynamic_tag

    override fun init() {
        TitleBar.newBuilder(this)
                .setLeftImage(R.drawable.ic_close_black, View.OnClickListener { finish() })
                .setTitleName("跑步动态")
                .setRightTv("完成", View.OnClickListener {
                    saveTag()
                }, ContextCompat.getColorStateList(this, R.color.color333)!!)
                .build()
    }

    /**
     * Returns whatever tag holds at that moment; if no row was clicked, the field still has its
     * initial value.
     */
    private fun saveTag() {
        val intent = Intent()
        intent.putExtra("tag", tag)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Holds the mileage text of the most recently clicked row and is overwritten on each click.
     */
    private var tag = ""
    private lateinit var adapter: AbstractAdapter<DynamicTagBean.DataBean>
    override fun initData() {
        super.initData()
        adapter = findViewById<RecyclerView>(R.id.rv_tag_list).setUp<DynamicTagBean.DataBean>(mutableListOf(), R.layout.item_tag_select, { holder, item ->
            holder.getView<TextView>(R.id.tv_tag).text = item.mileage.toString()
            // Both branches set the icon's visibility, so a recycled row never keeps a check mark
            // from the item it showed before.
            if (adapter.selected == holder.adapterPosition) {
                holder.getView<ImageView>(R.id.iv_selected).visibility = View.VISIBLE
            } else {
                holder.getView<ImageView>(R.id.iv_selected).visibility = View.GONE
            }
        }, itemClick = { item, position ->
            tag = item.mileage.toString()
            adapter.selected = position
        })
        // The observer follows this activity's lifecycle. Any status other than SUCCESS, or a null
        // payload at either level, leaves the current list untouched.
        viewModel.getDynamicTag().observe(this, {
            if (it.status == Status.SUCCESS) {
                it.data?.data?.let { list ->
                    adapter.update(list)
                }
            }
        })
    }
}
