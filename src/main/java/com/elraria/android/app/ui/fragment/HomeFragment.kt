/*
 * Home screen that loads the user's info, today's top three of a duration ranking, sport totals
 * and a short list of live sessions on each pull-to-refresh, and routes taps to other screens. A
 * refresh starts three view-model requests at once. Sport data is fetched only after the ranking
 * succeeds, and it closes the refresh indicator; a failed ranking closes it directly. Scanner and
 * update checks go through EasyPermissions, and a layout listener on the title bar keeps isPull in
 * step with the status-bar font.
 */
package com.elraria.android.app.ui.fragment

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.elraria.android.app.R
import com.elraria.android.app.bean.LiveListBean
import com.elraria.android.app.cache.SportCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.activity.LiveActivity
import com.elraria.android.app.ui.activity.ElraRiaActivity
import com.elraria.android.app.ui.activity.MySportDataActivity
import com.elraria.android.app.ui.activity.ScannerActivity
import com.elraria.android.app.ui.activity.SportDataActivity
import com.elraria.android.app.ui.activity.rank.RankListActivity
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseFragment
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.utils.sexDefaultHead
import com.elraria.android.app.viewmodel.HomeViewModel
import com.elraria.app_core.Const
import com.elraria.app_utils.ScreenUtils
import com.elraria.app_utils.imageloader.ImageLoader
import com.elraria.app_utils.isToday
import com.elraria.app_utils.m2km
import com.elraria.app_utils.monthAndDay
import com.elraria.app_utils.toDateLong
import com.elraria.app_utils.toDateStr
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_home.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class HomeFragment : BaseFragment<HomeViewModel>() , View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Assigned in initData; the bind lambda and getLiveList both read it, so it must be set before
     * any list data arrives.
     */
    private lateinit var liveAdapter: AbstractAdapter<LiveListBean.DataBean>

    /**
     * True once the title bar lies wholly above the top of the screen; only GlobalLayoutListener
     * writes it and setStatusBar reads it.
     */
    private var isPull:Boolean = false

    override fun setStatusBar(visible: Boolean) {
        super.setStatusBar(visible)
        // Dark status-bar text once the title has scrolled away, light text while it is on screen.
        if (isPull){
            setStatusBarDarkFont(true)
        }else{
            setStatusBarDarkFont(false)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun init() {
    }

    /**
     * The three requests run independently; the refresh is finished from getSportData or from a
     * failed ranking, not from here.
     */
    override fun onRefreshing(): OnRefreshListener? = OnRefreshListener {
        getUserInfo()
        getRankData()
        getLiveList()
    }

    /**
     * Shows one slot per record, up to three: for length 2 the first and second are visible and
     * the third is gone.
     */
    private fun setRankIcon(length: Int) {
        rl_first_rank.visibility = if (length > 0) View.VISIBLE else View.GONE
        rl_second_rank.visibility = if (length > 1) View.VISIBLE else View.GONE
        rl_third_rank.visibility = if (length > 2) View.VISIBLE else View.GONE
    }

    override fun initData() {
        super.initData()
        // Arguments are the initial empty list, the item layout, the bind lambda, the click lambda
        // and the empty-state layout.
        liveAdapter = rv_live_list.setUp(arrayListOf<LiveListBean.DataBean>(), R.layout.item_live_list, { holder, item ->
            val iv = holder.getView<ImageView>(R.id.iv_photo)
            val tvLiveName = holder.getView<TextView>(R.id.tv_live_name)
            val tvLiveStatus = holder.getView<TextView>(R.id.tv_live_status)
            val llLiveStatus = holder.getView<LinearLayout>(R.id.ll_live_status)
            val tvCoach = holder.getView<TextView>(R.id.tv_author_name)
            val tvDate = holder.getView<TextView>(R.id.tv_live_date)
            val tvPeople = holder.getView<TextView>(R.id.tv_people)
            val viewLine = holder.getView<View>(R.id.view_line)
            val tvDateLabel = holder.getView<TextView>(com.elraria.app_core.R.id.tv_title)
            ImageLoader.instance.load(item.headPhoto).into(iv)
            tvLiveName.text = item.title
            tvCoach.text = item.coachName
            tvPeople.text = item.userNum.toString()
            tvDate.text = item.startDate
            // isFirst is set in getLiveList on the first item of each day, so the date header
            // appears once per day.
            if (item.isFirst) {
                tvDateLabel.visibility = View.VISIBLE
                tvDateLabel.text =
                    if (item.startDate.isToday()) "— 今天 —" else "— ${item.startDate.toDateLong().toDateStr("M月dd日")} —"
            } else {
                tvDateLabel.visibility = View.GONE
            }
            // The last item shown, or the last of its day, has no divider.
            if (item.isEnd || holder.adapterPosition == liveAdapter.itemCount - 1) {
                viewLine.visibility = View.GONE
            } else {
                viewLine.visibility = View.VISIBLE
            }
            // Only status 3 gets the ic_live background and its label; every other value takes the
            // first branch.
            if (item.status != 3) {
                tvLiveStatus.text = "待直播"
                llLiveStatus.setBackgroundResource(R.drawable.ic_no_live)
            } else {
                tvLiveStatus.text = "直播中"
                llLiveStatus.setBackgroundResource(R.drawable.ic_live)
            }
        }, { item, _ ->
            RouterHelper.startLiveDetail(mActivity, item)
        }, R.layout.layout_empty_live)
        // The adapter is built above first, because a refresh reaches getLiveList, which calls
        // liveAdapter.update.
        autoRefresh()
        checkUpdate()
    }

    /**
     * EasyPermissions calls this method again once request 106 is granted, and the second call
     * then reaches the else branch.
     */
    @AfterPermissionGranted(106)
    private fun checkUpdate() {
        if (!EasyPermissions.hasPermissions(mActivity, *Const.SD_PERMS)) {
            EasyPermissions.requestPermissions(this, "需要读写权限", 106, *Const.SD_PERMS)
        } else {
            // Observed with the fragment as lifecycle owner, so the observer stops when the
            // fragment is destroyed.
            viewModel.checkUpdate().observe(this, CheckUpdateObserver(this))
        }
    }

    override fun initEvent() {
        super.initEvent()
        rl_rank.setOnClickListener {
            startActivity(RankListActivity::class.java)
        }
        iv_scanner.setOnClickListener(this)
        iv_scanner2.setOnClickListener(this)
        tv_elraria.setOnClickListener(this)
        rl_live.setOnClickListener(this)
        tv_sport_history.setOnClickListener(this)
        ll_sport_data.setOnClickListener(this)
        // Runs on every layout pass of the tree, so isPull is rechecked as the page scrolls or
        // relayouts.
        rl_title_top.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this))
        ScreenUtils.getScreenHeight(mActivity)
    }


    /**
     * Views are matched by identity; both scanner icons lead to the same permission-checked path,
     * and rl_rank has its own listener above.
     */
    override fun onClick(v: View?) {
        when (v) {
            iv_scanner -> {
                toScanner()
            }
            iv_scanner2 -> {
                toScanner()
            }
            rl_live -> {
                startActivity(LiveActivity::class.java)
            }
            tv_sport_history -> {
                startActivity(SportDataActivity::class.java)
            }
            ll_sport_data -> {
                startActivity(MySportDataActivity::class.java)
            }
            tv_elraria -> {
                startActivity(ElraRiaActivity::class.java)
            }
        }
    }

    /**
     * Same re-entry pattern as checkUpdate, with request code 103 for the camera permissions.
     */
    @AfterPermissionGranted(103)
    private fun toScanner() {
        if (!EasyPermissions.hasPermissions(mActivity, *Const.CAMERA_PERMS)) {
            EasyPermissions.requestPermissions(this, "扫码需要访问摄像头", 103, *Const.CAMERA_PERMS)
        } else {
            startActivity(ScannerActivity::class.java)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * On success it caches the whole response in SportCache before filling five total fields;
     * mileage values go through m2km.
     */
    private fun getSportData() {
        viewModel.getSportCenter().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                SportCache.setSportCenterData(it.data)
                val userInfo = it.data?.data?.userInfo
                tv_mileage_today.text = userInfo?.totalTodayMileage?.m2km().toString()
                tv_duration_today.text = userInfo?.totalTodayDuration.toString()
                tv_total_mileage.text = userInfo?.totalMileage?.m2km().toString()
                tv_total_duration.text = userInfo?.totalDuration.toString()
                tv_total_kcal.text = userInfo?.totalCal.toString()
            }
            // Called on every emission, whatever the status, so the refresh indicator closes even
            // when this request fails.
            finishRefresh(true)
        })
    }

    /**
     * Unlike the other loaders this does not finish the refresh; a failed or null response leaves
     * the list unchanged.
     */
    private fun getLiveList() {
        viewModel.getLiveList().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                if (it.data?.data != null) {
                    val data = it.data.data
                    if (!data.isNullOrEmpty()) {
                        // Mark the first and last item of each day for the date header and divider
                        for (i in data.indices) {
                            if (i == 0) {
                                data[i].isFirst = true
                            }
                            if (i != 0) {
                                if (data[i].startDate.monthAndDay() != data[i - 1].startDate.monthAndDay()) {
                                    data[i].isFirst = true
                                }
                            }
                            if (i == data.size - 1) {
                                data[i].isEnd = true
                            }
                            if (i != data.size - 1) {
                                if (data[i].startDate.monthAndDay() != data[i + 1].startDate.monthAndDay()) {
                                    data[i].isEnd = true
                                }
                            }
                        }
                        // Only the first four items are shown; subList is a view backed by data,
                        // not a copy.
                        if (data.size > 4) {
                            liveAdapter.update(data.subList(0, 4))
                        } else {
                            liveAdapter.update(data)
                        }
                    } else {
                        liveAdapter.update(data)
                    }
                }
            }
        })

    }

    private fun getUserInfo() {
        viewModel.getUserInfo().observe(this, GetUserInfoObserver)
    }

    private fun getRankData() {
        // Every count from 1 to 3 is handled below; a larger count matches no branch and sets no
        // images.
        viewModel.getRank("today", 0, 3, "duration").observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // Sport data is chained here, so the refresh indicator closes only after both
                // requests have run.
                getSportData()
                val records = it.data?.data?.rankings?.records
                records?.let {
                    setRankIcon(records.size)
                }

                val myRank = it.data?.data?.myRank?.rank
                myRank?.let {
                    // A null rank shows the fixed text with 0 instead of the formatted string.
                    tv_my_rank.text = String.format(resources.getString(R.string.my_rank), myRank)
                } ?: run {
                    tv_my_rank.text = "我的排名: 0"
                }

                // Each branch loads head_img with a circle crop through Glide, or falls back to a
                // sex-based default image; a null or empty list sets nothing.
                when (records?.size) {
                    3 -> {
                        if (records[0]?.head_img != null) {
                            Glide.with(this)
                                .load(records[0]?.head_img)
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .into(iv_first_rank)
                        } else {
                            iv_first_rank.setImageResource(records[0].sex.sexDefaultHead())
                        }
                        if (records[1]?.head_img != null) {
                            Glide.with(this)
                                .load(records[1]?.head_img)
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .into(iv_second_rank)
                        } else {
                            iv_second_rank.setImageResource(records[1].sex.sexDefaultHead())
                        }
                        if (records[2]?.head_img != null) {
                            Glide.with(this)
                                .load(records[2]?.head_img)
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .into(iv_third_rank)
                        } else {
                            iv_third_rank.setImageResource(records[2].sex.sexDefaultHead())
                        }
                    }
                    2 -> {
                        if (records[0]?.head_img != null) {
                            Glide.with(this)
                                .load(records[0]?.head_img)
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .into(iv_first_rank)
                        } else {
                            iv_first_rank.setImageResource(records[0].sex.sexDefaultHead())
                        }
                        if (records[1]?.head_img != null) {
                            Glide.with(this)
                                .load(records[1]?.head_img)
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .into(iv_second_rank)
                        } else {
                            iv_second_rank.setImageResource(records[1].sex.sexDefaultHead())
                        }
                    }
                    1 -> {
                        if (records[0]?.head_img != null) {
                            Glide.with(this)
                                .load(records[0]?.head_img)
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .into(iv_first_rank)
                        } else {
                            iv_first_rank.setImageResource(records[0].sex.sexDefaultHead())
                        }
                    }
                }

            } else {
                // Sport data is never requested on this path, so the refresh has to finish here.
                finishRefresh(true)
            }
        })
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Every denial, for either request code, opens the app settings dialog under request code 102.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this)
            .setRationale(getString(R.string.permisssion_msg_settings_dialog))
            .setTitle(getString(R.string.permisssion_title_settings_dialog))
            .setPositiveButton(getString(R.string.permission_button_setting))
            .setNegativeButton(getString(R.string.permission_button_cancle))
            .setRequestCode(102)
            .build().show()
    }

    /**
     * Once the title bar has scrolled out of sight the page shows dark status-bar text (isPull),
     * while the title is on screen the text stays light.
     */
    class GlobalLayoutListener(private val fragment: HomeFragment) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Returns early when the fragment has no view, for example after its view was
            // destroyed.
            val title = fragment.view?.findViewById<View>(R.id.rl_title_top) ?: return
            val location = IntArray(2)
            title.getLocationOnScreen(location)
            // With the title at y = -120 and height 120, -120 + 120 = 0 ≤ 0 gives true; at y =
            // -100 the sum is 20 and gives false.
            val pull = location[1] + title.height <= 0
            // Acts only on a change, so repeated layout passes do not reapply the same status-bar
            // style.
            if (pull != fragment.isPull) {
                fragment.isPull = pull
                // When the fragment is not visible to the user, only the flag is stored; the next
                // setStatusBar call applies it.
                if (fragment.userVisibleHint) fragment.setStatusBar(true)
            }
        }
    }
}
