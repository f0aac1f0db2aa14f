/*
 * Shows the cached user's VIP status and a grid of VIP mission stars. initData fills the status
 * texts from UserCache, builds a five-column star adapter over an empty list, then observes
 * vipMissionList, so the lateinit adapter exists before any result arrives. Each successful result
 * sets the star count and discount total, and replaces the list with the mission logs padded to
 * missionLimit.
 */
package com.elraria.android.app.ui.activity.mine

import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.elraria.android.app.R
import com.elraria.android.app.bean.VipMissionListBean
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseBlackThemeActivity
import com.elraria.android.app.utils.GridItemDecoration
import com.elraria.android.app.viewmodel.VipViewModel
import com.elraria.app_utils.getPx
import kotlinx.android.synthetic.main.activity_vip.*

class VipActivity : BaseBlackThemeActivity<VipViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    // Set in initData before the observer that updates it is registered.
    private lateinit var adapter: AbstractAdapter<VipMissionListBean.DataBean.SysVipMissionLogsBean>
    override fun init() {

    }

    override fun initData() {
        super.initData()
        setVipInfo()
        adapter = rv_star.setUp(ArrayList(),
            R.layout.item_star, { holder: AbstractAdapter.Holder, itemBean: VipMissionListBean.DataBean.SysVipMissionLogsBean ->
                val ivStar = holder.getView<ImageView>(R.id.iv_star)
                // TextUtils.isEmpty treats null like an empty string, so a log with no finish date
                // shows a gray star.
                if (TextUtils.isEmpty(itemBean.finishDate)) {
                    ivStar.setImageResource(R.drawable.ic_star_gray)
                } else {
                    ivStar.setImageResource(R.drawable.ic_star_yellow)
                }
            }, manager = GridLayoutManager(this, 5))
        rv_star.addItemDecoration(GridItemDecoration(this, getPx(1), getPx(0), true))
        viewModel.vipMissionList.observe(this, Observer { resource ->
            run {
                // Other statuses are ignored, so the views keep the last successful values.
                if (resource.status == Status.SUCCESS) {
                    resource.data?.data?.apply {
                        tv_star_num.text = "x" + this.sysVipMissionLogs.size
                        // Reward per mission times completed logs, e.g. missionReward 2 with 3
                        // logs gives 6.
                        tv_discount_money.text =
                            (this.missionReward * this.sysVipMissionLogs.size).toString()
                        // Pad with empty entries so that every mission slot shows a star
                        val list = ArrayList<VipMissionListBean.DataBean.SysVipMissionLogsBean>()
                        // With missionLimit 5 and 3 logs, the list holds the 3 logs plus 2 new
                        // beans; logs past the limit are dropped.
                        for (i in 0 until this.missionLimit) {
                            if (i < this.sysVipMissionLogs.size) {
                                list.add(this.sysVipMissionLogs.get(i))
                            } else {
                                list.add(VipMissionListBean.DataBean.SysVipMissionLogsBean())
                            }
                        }
                        adapter.update(list)
                    }

                }
            }
        })

    }

    override fun initEvent() {
        super.initEvent()
        ic_back.setOnClickListener { finish() }
    }


    fun setVipInfo() {
        val baseData = UserCache.user
        // With no cached user data, both VIP texts keep their layout values.
        if (baseData != null && baseData.data != null) {
            tv_vip_time.text =
                if (baseData.data.vipFlag == 1) "有效期至" + baseData.data.vipEndDate else "您的VIP已过期"
            tv_vip_status.text = if (baseData.data.vipFlag == 1) "已开通" else "未开通"
        }
    }
}
