/*
 * Drives the profile screen: a user name and avatar, sport totals from a cache, a four-column
 * medal preview grid, and taps that open other screens. A pull refresh runs three loads. User info
 * and the medal list come from HomeViewModel LiveData, and sport totals are read from SportCache
 * on the spot. Both network observers call finishRefresh on success or error. setMedalList saves
 * the medal bean for the grid's click handler and the count text for the medal-row tap. A
 * UserRefresh event on LiveBus starts the refresh again.
 */
package com.elraria.android.app.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elraria.android.app.R
import com.elraria.android.app.bean.MedalListBean
import com.elraria.android.app.bean.MedalListBean.DataBean.MedalBean
import com.elraria.android.app.bean.UserInfoBean
import com.elraria.android.app.cache.SportCache
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.event.UserRefresh
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.activity.MySportDataActivity
import com.elraria.android.app.ui.activity.NotifyMessageActivity
import com.elraria.android.app.ui.activity.mine.MedalActivity
import com.elraria.android.app.ui.activity.mine.MedalDetailActivity
import com.elraria.android.app.ui.activity.mine.SettingActivity
import com.elraria.android.app.ui.activity.mine.VipActivity
import com.elraria.android.app.ui.activity.mine.WalletActivity
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseBlackThemeFragment
import com.elraria.android.app.ui.widget.font.FontTextView
import com.elraria.android.app.utils.GridItemDecoration
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.viewmodel.HomeViewModel
import com.elraria.app_utils.getPx
import com.elraria.app_utils.imageloader.ImageLoader
import com.elraria.app_utils.m2km
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import unnamed.LiveBus

class MineFragment : BaseBlackThemeFragment<HomeViewModel>(), View.OnClickListener {
    /**
     * Assigned only in setMedalList, just before the adapter gets any items, so a grid click
     * always finds it set.
     */
    private lateinit var medal: MedalListBean
    private lateinit var medalAdapter: AbstractAdapter<MedalBean>

    /**
     * Stays empty until the first medal load succeeds, and that is what a tap on the medal row
     * passes before then.
     */
    private var medalCountText: String = ""
    override fun init() {
    }

    override fun initData() {
        super.initData()
        autoRefresh()

        // The grid starts empty and is filled only by setMedalList. Because it shows the first
        // four of data.values in order, the clicked pos is also that medal's index in data.values,
        // which MedalDetailActivity receives with the whole bean.
        medalAdapter = view!!.findViewById<RecyclerView>(R.id.rv_medal_list).setUp(
            ArrayList(),
            R.layout.item_medal,
            { holder, item ->
                ImageLoader.instance.load(item.medalIco).into(holder.getView<ImageView>(R.id.iv_medal))
            },
            { item, pos ->
                MedalDetailActivity.start(mActivity, medal, pos)
            }, manager = GridLayoutManager(mActivity, 4)
        )
        view!!.findViewById<RecyclerView>(R.id.rv_medal_list)
            .addItemDecoration(GridItemDecoration(mActivity, getPx(10), true))
    }

    /**
     * The two network loads finish asynchronously through their observers. setSportData fills its
     * fields immediately from whatever SportCache holds.
     */
    override fun onRefreshing(): OnRefreshListener {
        return OnRefreshListener {
            getUserInfo()
            getMedalList()
            setSportData()
        }
    }

    private fun setSportData() {
        val dataBean = SportCache.getSportCenterData()
        val userInfo = dataBean?.data?.userInfo
        // Each total falls back to "0" when the cache, its data or userInfo is null. Mileage is
        // first passed through m2km.
        view!!.findViewById<FontTextView>(R.id.tv_mileage).text = userInfo?.let { m2km(it.totalMileage) }?.toString() ?: "0"
        view!!.findViewById<FontTextView>(R.id.tv_duration).text = userInfo?.totalDuration?.toString() ?: "0"
        view!!.findViewById<FontTextView>(R.id.tv_kcal).text = userInfo?.totalCal?.toString() ?: "0"

    }

    private fun getMedalList() {
        // A new observer with this fragment as lifecycle owner is registered on every refresh.
        viewModel.getMedalList().observe(this, Observer {
            // SUCCESS and ERROR finish the refresh; LOADING is ignored.
            if (it.status == Status.SUCCESS) {
                // The cache is written before the null check, so a SUCCESS with null data clears
                // the cached medals and leaves the grid as it was.
                UserCache.setMedal(it.data)
                it.data?.let { medalList -> setMedalList(medalList) }
                finishRefresh(true)
            } else if (it.status == Status.ERROR) finishRefresh(false)
        })
    }

    private fun getUserInfo() {
        viewModel.getUserInfo().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // The same applies here: null data sets UserCache.user to null, and a later tap on
                // rl_user then fails at its !!.
                UserCache.user = it.data
                it.data?.let { user -> setUserInfo(user) }
                finishRefresh(true)
            } else if (it.status == Status.ERROR) finishRefresh(false)
        })
    }

    /**
     * 渲染个人信息
     */
    private fun setUserInfo(user: UserInfoBean) {
        // The avatar is cropped to a circle before it goes into iv_head.
        view!!.findViewById<TextView>(R.id.tv_name).text = user.data.nickname
        ImageLoader.instance
            .load(user.data.headImg)
            .circle()
            .into(view!!.findViewById<ImageView>(R.id.iv_head))
    }

    /**
     * Stores the whole bean so a grid click can open the detail screen with it. Counts as earned
     * every medal whose medalRank is not 0, and keeps only the first four in the order of
     * data.values for the grid. For example, 3 earned out of 10 gives medalCountText "3/10".
     */
    private fun setMedalList(medal: MedalListBean) {
        this.medal = medal
        val collection = medal.data.values
        val medalList = ArrayList(collection)
        val medals = ArrayList<MedalBean>()
        var medalCount = 0
        // Every medal counts toward the earned total, but only indices 0 to 3 go into the grid
        // list. With 2 medals, both are shown and the count reads like "1/2".
        for (i in 0 until medalList.size) {
            if(medalList.get(i).medalRank!=0){
                medalCount++
            }

            if (i < 4) {
                medals.add(medalList[i])
            }
        }
        medalCountText = "$medalCount/${medalList.size}"
        view!!.findViewById<TextView>(R.id.tv_medal_num).text = medalCountText
        medalAdapter.update(medals)
    }

    /**
     * Needs at least four medals, because indices 0 to 3 are read directly and fewer throw
     * IndexOutOfBoundsException.
     */
    private fun showMedalList(medals: ArrayList<MedalBean>, num: String) {
        view!!.findViewById<TextView>(R.id.tv_medal_num).text = num

        ImageLoader.instance
            .load(medals[0].medalIco)
            .into(view!!.findViewById<ImageView>(R.id.iv_medal_1))

        ImageLoader.instance
            .load(medals[1].medalIco)
            .into(view!!.findViewById<ImageView>(R.id.iv_medal_2))

        ImageLoader.instance
            .load(medals[2].medalIco)
            .into(view!!.findViewById<ImageView>(R.id.iv_medal_3))

        ImageLoader.instance
            .load(medals[3].medalIco)
            .into(view!!.findViewById<ImageView>(R.id.iv_medal_4))
    }

    override fun initEvent() {
        super.initEvent()
        // All eight views share this fragment as their listener, and onClick tells them apart.
        view!!.findViewById<ImageView>(R.id.iv_setting).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_user).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_my_wallet).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_medal).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_data).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_service).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_vip).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_notify).setOnClickListener(this)

        // The subscription is tied to this fragment's lifecycle, and each UserRefresh event starts
        // a full refresh.
        LiveBus.getDefault().subscribe(UserRefresh::class.java)
            .observe(this, Observer {
                autoRefresh()
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onClick(v: View?) {
        // Each tap looks the views up again by id and compares them with v. The first match wins,
        // and a tap on any other view does nothing.
        if (v == view!!.findViewById<ImageView>(R.id.iv_setting)) {
            startActivity(SettingActivity::class.java)
        } else if (v == view!!.findViewById<RelativeLayout>(R.id.rl_user)) {
            // Needs a loaded user with an id. If UserCache.user or its id is null, the !! throws.
            RouterHelper.startUserIndex(mActivity, UserCache.user?.data?.id!!)
        } else if (v == view!!.findViewById<RelativeLayout>(R.id.rl_my_wallet)) {
            startActivity(WalletActivity::class.java)
        } else if (v == view!!.findViewById<RelativeLayout>(R.id.rl_medal)) {
            // The current count text goes to MedalActivity under the key "medal", for example
            // "3/10".
            startActivity("medal", medalCountText, MedalActivity::class.java)
        } else if (v == view!!.findViewById<RelativeLayout>(R.id.rl_data)) {
            startActivity(MySportDataActivity::class.java)
        } else if (v == view!!.findViewById<RelativeLayout>(R.id.rl_service)) {
            // Opens a web page with this title and URL through RouterHelper.
            RouterHelper.startWebPage(mActivity, "客服帮助", "http://wap.fitness-app.example/html/service/index.html", 1)
        } else if (v == view!!.findViewById<LinearLayout>(R.id.ll_vip)) {
            startActivity(VipActivity::class.java)
        } else if (v == view!!.findViewById<ImageView>(R.id.iv_notify)) {
            startActivity(NotifyMessageActivity::class.java)
        }
    }
}
