/*
 * Shows a list of live sessions grouped by day, with a header above each day's first row and a
 * divider between rows of the same day. initData builds the RecyclerView adapter, then observes
 * the view model's live list. On success it marks each item's isFirst and isEnd flags before
 * handing the list to the adapter. The bind lambda reads those flags to show the header and
 * divider.
 */
package com.elraria.android.app.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.elraria.android.app.R
import com.elraria.android.app.bean.LiveListBean
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.viewmodel.LiveViewModel
import com.elraria.app_utils.isToday
import com.elraria.app_utils.monthAndDay
import com.elraria.app_utils.toDateLong
import com.elraria.app_utils.toDateStr
import com.elraria.app_utils.imageloader.ImageLoader

class LiveActivity : BaseWhiteThemeActivity<LiveViewModel>() {

    /**
     * Assigned in initData; the bind lambda reads its itemCount, so rows must not bind before
     * setUp returns.
     */
    private lateinit var liveAdapter: AbstractAdapter<LiveListBean.DataBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_live
    }

    override fun init() {
        TitleBar.newBuilder(this)
            .setBack(true)
            .setTitleName("在线直播")
            .build()
    }


    override fun initData() {
        super.initData()

        val rv_live_list = findViewById<RecyclerView>(R.id.rv_live_list)
        // setUp receives an empty starting list, the row layout, the bind lambda, a click handler
        // that opens the live detail for the tapped item, and an empty-state layout.
        liveAdapter = rv_live_list.setUp(ArrayList(), R.layout.item_live_list, { holder, item ->

            val iv_photo = holder.getView<ImageView>(R.id.iv_photo)
            val tv_live_name = holder.getView<TextView>(R.id.tv_live_name)
            val tv_live_status = holder.getView<TextView>(R.id.tv_live_status)
            val ll_live_status = holder.getView<LinearLayout>(R.id.ll_live_status)
            val tv_author_name = holder.getView<TextView>(R.id.tv_author_name)
            val tv_live_date = holder.getView<TextView>(R.id.tv_live_date)
            val tv_people = holder.getView<TextView>(R.id.tv_people)
            val viewLine = holder.getView<View>(R.id.view_line)
            val tv_title = holder.getView<TextView>(com.elraria.app_core.R.id.tv_title)

            // A first guess for the divider based on position; the isEnd check below runs later in
            // the same bind and sets the final visibility.
            if (holder.adapterPosition == liveAdapter.itemCount - 1)
                viewLine.visibility = View.GONE
            else
                viewLine.visibility = View.VISIBLE

            ImageLoader.instance.load(item.headPhoto).into(iv_photo)
            tv_live_name.text = item.title
            tv_author_name.text = item.coachName
            tv_people.text = item.userNum.toString()
            tv_live_date.text = item.startDate

            // Only the first item of a day shows the header: a fixed label when startDate is
            // today, otherwise the date formatted with the "M月dd日" pattern.
            if (item.isFirst) {
                tv_title.visibility = View.VISIBLE
                if (item.startDate.isToday()) tv_title.text = "— 今天 —"
                else tv_title.text = "— ${item.startDate.toDateLong().toDateStr("M月dd日")} —"
            } else {
                tv_title.visibility = View.GONE
            }

            // Hiding the divider on a day's last row leaves the next day's header directly below
            // it.
            if (item.isEnd) {
                viewLine.visibility = View.GONE
            } else {
                viewLine.visibility = View.VISIBLE
            }

            // Only status 3 gets the ic_live background and its label; every other value,
            // including unknown ones, gets ic_no_live.
            if (item.status != 3) {
                tv_live_status.text = "待直播"
                ll_live_status.setBackgroundResource(R.drawable.ic_no_live)
            } else {
                tv_live_status.text = "直播中"
                ll_live_status.setBackgroundResource(R.drawable.ic_live)
            }

        }, { item, _ ->
            RouterHelper.startLiveDetail(this@LiveActivity, item)
        }, R.layout.layout_empty_live)

        viewModel.getLiveList().observe(this, Observer {
            // Statuses other than SUCCESS leave the adapter's current rows unchanged.
            if (it.status == Status.SUCCESS) {
                // A missing payload or data list is shown as an empty list.
                if (it.data?.data == null) liveAdapter.update(ArrayList())
                else it.data.data?.let { list ->
                    if (list.isNotEmpty()) {
                        // Mark the first and last item of each day so the date header and divider show correctly
                        list.forEachIndexed { index, dataBean ->
                            if (index == 0) dataBean.isFirst = true
                            // Only neighbours are compared, so grouping depends on list order.
                            // Example: dates 3 Mar, 3 Mar, 4 Mar give index 0 isFirst; index 1
                            // isEnd because the next day differs; index 2 both isFirst and isEnd.
                            if (index != 0 && list[index].startDate.monthAndDay() != list[index - 1].startDate.monthAndDay()
                            ) list[index].isFirst = true

                            if (index == list.size - 1) dataBean.isEnd = true
                            if (index != list.size - 1 && list[index].startDate.monthAndDay() != list[index + 1].startDate.monthAndDay()
                            ) list[index].isEnd = true
                        }
                        liveAdapter.update(list)
                    } else {
                        // An empty list skips the flag pass and still clears the adapter.
                        liveAdapter.update(list)
                    }
                }
            }
        })

    }
}
