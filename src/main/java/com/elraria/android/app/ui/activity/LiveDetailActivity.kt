/*
 * Shows one live course passed in the intent, then fills in the room's head count and a ranking
 * list from two view-model requests. init builds the title and the rank adapter first, so even
 * without the extra the list is set up with its empty layout. The course fields and both requests
 * run only when the extra is present. Each request is observed with this activity as owner, and
 * only SUCCESS results change the screen.
 */
package com.elraria.android.app.ui.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.elraria.android.app.R
import com.elraria.android.app.bean.LiveListBean
import com.elraria.android.app.bean.LiveRansListBean
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.sexDefaultHead
import com.elraria.android.app.viewmodel.LiveViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import kotlinx.android.synthetic.main.activity_live_detail.*

/**
 * 直播课详情：课程信息、直播间人数和直播间排行榜
 */
class LiveDetailActivity : BaseWhiteThemeActivity<LiveViewModel>() {

    // Created in init before getRanks can call update on it.
    private lateinit var rankAdapter: AbstractAdapter<LiveRansListBean.DataBean>

    override fun getLayoutId(): Int = R.layout.activity_live_detail

    override fun init() {
        // Null when the extra is missing; the title then falls back to the default text.
        val live = intent.getSerializableExtra("live_data") as LiveListBean.DataBean?
        TitleBar.newBuilder(this).setBack(true).setTitleName(live?.title ?: "直播").build()
        rankAdapter = rv_live_rank.setUp(arrayListOf(), R.layout.item_live_rank, { holder, item ->
            holder.getView<TextView>(R.id.tv_rank).text = (holder.adapterPosition + 1).toString()
            val head = holder.getView<ImageView>(R.id.iv_head)
            // Without a head image the avatar falls back to a default picked from sex.
            if (item.headImg.isNullOrEmpty()) head.setImageResource(item.sex.sexDefaultHead())
            else ImageLoader.instance.load(item.headImg).circle().into(head)
            holder.getView<TextView>(R.id.tv_name).text = item.nickname
            holder.getView<TextView>(R.id.tv_minute).text = item.duration.toString()
        }, emptyLayoutResId = R.layout.layout_empty_common)
        // Without course data nothing below runs: no header fields are set and no requests are
        // made.
        live ?: return
        ImageLoader.instance.load(live.headPhoto).into(iv_live_cover)
        tv_live_name.text = live.title
        tv_author_name.text = live.coachName
        tv_live_date.text = live.startDate
        tv_people.text = live.userNum.toString()
        // Only status 3 is live, as in the lists.
        tv_live_status.text = if (live.status == 3) "直播中" else "待直播"
        // The detail is looked up by room number and the ranks by course id.
        getDetail(live.roomNum)
        getRanks(live.id)
    }

    private fun getDetail(roomId: String) {
        viewModel.getLiveDetail(roomId).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // Replaces the count taken from the intent with the room's current number; a null
                // body leaves the intent value shown.
                it.data?.data?.let { room -> tv_people.text = room.userNum.toString() }
            }
        })
    }

    private fun getRanks(liveId: String) {
        viewModel.getLiveRanksList(liveId).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // A missing list is passed as empty, which brings up the empty layout.
                rankAdapter.update(it.data?.data ?: arrayListOf())
            }
        })
    }
}
