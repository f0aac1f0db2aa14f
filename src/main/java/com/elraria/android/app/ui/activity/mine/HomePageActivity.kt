/*
 * Shows a user's profile page: a square photo banner, profile fields, follow and friend buttons,
 * and a two-page pager of HomePageFragment instances. For the own user the fields come from
 * UserCache and SportCache. For anyone else they come from HomePageViewModel.getUserIndex, whose
 * result sets attentionStatus and friendStatus, and onClick reads these two fields to choose what
 * the buttons do. Banner pictures are shown from UserCache first, then fetched again from the
 * server and written back to the cache, and both paths end the pull-to-refresh. Unfriending
 * removes the IM contact first and calls the backend only after that succeeds, while the title bar
 * turns from transparent to opaque as scrolling passes the banner's height.
 */
package com.elraria.android.app.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import cn.jpush.im.android.api.ContactManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.GetUserInfoCallback
import cn.jpush.im.android.api.event.ContactNotifyEvent
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback

import com.elraria.android.app.R
import com.elraria.android.app.banner.GlideImageLoader
import com.elraria.android.app.bean.AppUserPicture
import com.elraria.android.app.cache.SportCache
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.cache.isOwn
import com.elraria.android.app.event.UserRefresh
import com.elraria.android.app.net.vo.Status.SUCCESS
import com.elraria.android.app.ui.adapter.ViewPagerAdapter
import com.elraria.android.app.ui.base.BaseBlackThemeActivity
import com.elraria.android.app.ui.fragment.HomePageFragment
import com.elraria.android.app.ui.widget.MyScrollView
import com.elraria.android.app.ui.widget.address.AreaManage
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.utils.sexDefaultHead
import com.elraria.android.app.viewmodel.HomePageViewModel
import com.elraria.app_utils.getWidth
import com.elraria.app_utils.imageloader.ImageLoader
import com.elraria.app_utils.isNotNull
import com.elraria.app_utils.m2km
import com.elraria.app_utils.min2hour
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.BannerConfig

import kotlinx.android.synthetic.main.activity_home_page.*

import unnamed.LiveBus

class HomePageActivity : BaseBlackThemeActivity<HomePageViewModel>(), View.OnClickListener {
    /**
     * Assigned in init from the "home_page_user_id" extra, and used as the key for every request,
     * cache lookup and fragment on this page.
     */
    private lateinit var userId: String
    private var attentionStatus: Int = 16//关注状态【（16：本人）（0：未关注） （1：已关注）】
    private var friendStatus: Int = 16//好友状态【（16：本人）（2：好友）】

    override fun init() {
        // This callback runs just before the banner is first drawn, after init has returned, so
        // userId assigned below is already set when the cache is read.
        banner.doOnPreDraw {
            val params = banner.layoutParams
            params.width = getWidth(this@HomePageActivity)
            // Width and height both take the same getWidth value, so the banner is square.
            params.height = getWidth(this@HomePageActivity)
            banner.layoutParams = params
            // A cache hit only shows the cached pictures, and a miss fetches them from the server,
            // which also fills the cache for later.
            UserCache.getUserPic(userId)?.data?.let {
                setBanner(it)
            } ?: getBannerImages()
        }
        userId = intent.getStringExtra("home_page_user_id")
        initTitle()
    }

    /**
     * Pull-to-refresh shows the cached list at once and asks the server for the current one.
     */
    override fun onRefreshing(): OnRefreshListener? {
        return OnRefreshListener {
            UserCache.getUserPic(userId)?.data?.let {
                setBanner(it)
            }
            // Runs even after a cache hit, so a stale cached list is replaced by the server's list
            // when it arrives.
            getBannerImages()
        }
    }

    override fun initEvent() {
        super.initEvent()
        tv_moving.setOnClickListener(this)
        tv_album.setOnClickListener(this)
        iv_title_more.setOnClickListener(this)
        iv_title_back.setOnClickListener(this)
        rl_add_friend.setOnClickListener(this)
        rl_attention.setOnClickListener(this)
        ll_attention.setOnClickListener(this)
        ll_fans.setOnClickListener(this)
        LiveBus.getDefault().subscribe(UserRefresh::class.java).observe(this, Observer {
            autoRefresh()
        })
        //好友状态通知
        LiveBus.getDefault().subscribe<ContactNotifyEvent>("jg_contact_event").observe(this, Observer {
            // Only invite_accepted is handled and every other contact event type is ignored.
            // Re-fetching the profile turns friendStatus into the server's value, so the button
            // can switch to messaging. The friend-deleted path posts REFRESH_CONTACT with 1
            // instead of 0.
            when (it.type) {
                ContactNotifyEvent.Type.invite_accepted -> {
                    getUserIndex()
                    LiveBus.getDefault().post("REFRESH_CONTACT", 0)
                }
            }
        })
        vp_moving_list.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                vp_moving_list.requestLayout()
                // Page 0 emphasises the moving tab (18f, bold, first underline) and page 1 the
                // album tab. Other positions change nothing, since the adapter built in initData
                // holds two pages.
                when (position) {
                    0 -> {
                        tv_moving.textSize = 18f
                        tv_album.textSize = 14f
                        tv_moving.typeface = Typeface.DEFAULT_BOLD
                        tv_album.typeface = Typeface.DEFAULT
                        view_line_1.visibility = View.VISIBLE
                        view_line_2.visibility = View.GONE
                    }
                    1 -> {
                        tv_album.textSize = 18f
                        tv_moving.textSize = 14f
                        tv_album.typeface = Typeface.DEFAULT_BOLD
                        tv_moving.typeface = Typeface.DEFAULT
                        view_line_1.visibility = View.GONE
                        view_line_2.visibility = View.VISIBLE

                    }
                    else -> {

                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            tv_moving -> {
                vp_moving_list.currentItem = 0
            }
            tv_album -> {
                vp_moving_list.currentItem = 1
            }
            iv_title_more -> {
                // The own profile opens UserInfoActivity with request 0x201, and onActivityResult
                // rebuilds the banner from cache when that returns RESULT_OK.
                if (userId.isOwn()) startActivityForResult(UserInfoActivity::class.java, 0x201)
                else if (friendStatus == 2)
                    // A friend gets report, delete and cancel. Delete opens a second confirmation
                    // whose positive button is the only path to deleteFriend. Report shows a toast
                    // only.
                    Helper.get().showAlert(arrayOf("举报", "删除好友", "取消")) { alertDialog, which ->
                        when (which) {
                            0 -> ToastUtil.show("举报成功")
                            1 -> Helper.get().showAlert(
                                "确认删除好友？",
                                "删除好友你将不能和对方聊天",
                                "取消",
                                "确定",
                                { _, _ -> },
                                { _, _ -> deleteFriend() }
                            )
                            2 -> alertDialog.dismiss()
                        }
                    }
                else
                    Helper.get().showAlert(arrayOf("举报", "取消")) { alertDialog, which ->
                        if (which == 0) {
                            ToastUtil.show("举报成功")
                        } else {
                            alertDialog.dismiss()
                        }
                    }
            }
            iv_title_back -> finish()
            rl_add_friend -> {
                // Only status 2 opens the one-to-one chat, and every other value sends a friend
                // invitation.
                when (friendStatus) {
                    2 -> RouterHelper.startP2p(this, userId)
                    else -> addFriend()
                }
            }
            rl_attention -> {
                // Status 0 follows and 1 unfollows. The initial 16 (before the profile arrives) does nothing.
                if (attentionStatus == 0) attention() else if (attentionStatus == 1) removeAttention()
            }
            ll_attention -> {
                // The third argument picks the list: 0 here for the attention list, 1 below for
                // fans.
                RouterHelper.startAtt2FansList(this, userId, 0)
            }
            ll_fans -> {
                RouterHelper.startAtt2FansList(this, userId, 1)
            }
        }
    }

    override fun initData() {
        super.initData()
        initUserInfo()
        // Fragment order must match the tab indices used by onClick (0 moving, 1 album) and by
        // onPageSelected.
        val fragmentList = arrayListOf<HomePageFragment>(
            HomePageFragment.newInstance(userId, 0),
            HomePageFragment.newInstance(userId, 1)
        )
        val adapter = ViewPagerAdapter(supportFragmentManager, fragmentList)
        vp_moving_list.adapter = adapter
    }


    private fun initUserInfo() {
        // The own profile reads UserCache and SportCache and makes no request. The bottom
        // buttons and the stats row are hidden.
        if (userId.isOwn()) {
            // Own profile uses the edit icon, and setTitleTransparent keeps choosing edit variants
            // for the own user.
            iv_title_more.setImageResource(R.drawable.ic_more_edit)
            rl_bottom_button.visibility = View.GONE
            rl_data.visibility = View.GONE
            tv_date_join.visibility = View.VISIBLE
            tv_total_duration.visibility = View.VISIBLE
            val data = UserCache.user?.data
            val sportDataBean = SportCache.getSportCenterData()?.data?.userInfo
            // Without a head image the default head for the user's sex is shown; when the cached
            // user is null nothing is set.
            if (data?.headImg.isNotNull())
                ImageLoader.instance.load(data?.headImg).circle().into(iv_head)
            else data?.apply {
                iv_head.setImageResource(sex.sexDefaultHead())
            }
            tv_name.text = data?.nickname
            tv_title_name.text = data?.nickname
            // City 0 is treated as no city and hides the area label.
            if (data != null && data.city == 0) tv_area.visibility = View.GONE
            else {
                tv_area.visibility = View.VISIBLE
                tv_area.text = AreaManage.getCityName(data?.city.toString())
            }
            tv_fans_num.text = data?.fansNum.toString()
            tv_attention_num.text = data?.attentionNum.toString()
            tv_total_duration.text =
                "您已经在木卫六星球上运动了${sportDataBean?.totalDuration?.min2hour()}个小时"
            tv_date_join.text = "${data?.createDate}加入木卫六"
        } else {
            iv_title_more.setImageResource(R.drawable.ic_more_white)
            rl_bottom_button.visibility = View.VISIBLE
            tv_total_duration.visibility = View.GONE
            tv_date_join.visibility = View.GONE
            rl_data.visibility = View.VISIBLE
            // Other users' data arrives asynchronously, so the fields and both status fields keep
            // their initial values until the response.
            getUserIndex()
        }
    }

    private fun getUserIndex() {
        // Each call observes a newly returned LiveData, and it is called again after follow
        // changes and accepted invitations so the counts and statuses match the server.
        viewModel.getUserIndex(userId).observe(this, Observer { resource ->
            when (resource.status) {
                SUCCESS -> {
                    resource.data?.let { data ->
                        data.data?.let { dataBean ->
                            if (dataBean.headImg.isNotNull())
                                ImageLoader.instance.load(dataBean.headImg).circle()
                                    .into(iv_head)
                            else iv_head.setImageResource(dataBean.sex.sexDefaultHead())
                            tv_name.text = dataBean.nickname
                            tv_title_name.text = dataBean.nickname
                            if (dataBean.city == 0) tv_area.visibility = View.GONE
                            else {
                                tv_area.visibility = View.VISIBLE
                                tv_area.text = AreaManage.getCityName(dataBean.city.toString())
                            }
                            tv_fans_num.text = dataBean.fansNum.toString()
                            tv_attention_num.text = dataBean.attentionNum.toString()
                            // Only mileage goes through m2km, while duration and calories are
                            // shown as received.
                            tv_mileage.text = dataBean.totalMileage.m2km().toString()
                            tv_duration.text = dataBean.totalDuration.toString()
                            tv_kcal.text = dataBean.totalCal.toString()
                            // These two calls are what let rl_attention and rl_add_friend act,
                            // because onClick ignores attentionStatus 16.
                            refreshAttentionStatus(dataBean.attentionStatus)
                            refreshFriendStatus(dataBean.status)
                        }
                    }
                }
            }
        })
    }

    fun getBannerImages() {
        viewModel.getUserPicture(userId).observe(this, Observer { resource ->
            when (resource.status) {
                SUCCESS -> {
                    resource.data?.also {
                        it.data?.also { pictures ->
                            UserCache.setUserPic(userId, resource.data)
                            setBanner(pictures)
                        }
                    }
                }
            }
            // Runs for every status the LiveData emits, not just SUCCESS, so the refresh indicator
            // also stops when the request fails.
            finishRefresh()
        })
    }

    fun setBanner(userPic: List<AppUserPicture.DataBean>) {
        // Banner order follows the picture list order, one URL per picture.
        val list = mutableListOf<String>()
        userPic.forEach {
            list.add(it.url)
        }
        // Autoplay is off, a numeric indicator is shown, and the offscreen page limit is 0.
        banner.setImages(list).setBannerStyle(BannerConfig.NUM_INDICATOR).isAutoPlay(false)
            .setImageLoader(GlideImageLoader()).setOffscreenPageLimit(0).start()
        // Also ends pull-to-refresh, so showing cached pictures alone is enough to stop the
        // indicator.
        finishRefresh()
    }

    /**
     * Every nonzero status, including 16, shows the unfollow label, but onClick only acts on 0 and
     * 1.
     */
    private fun refreshAttentionStatus(status: Int) {
        attentionStatus = status
        if (status == 0) {
            tv_attention.text = "关注"

        } else {
            tv_attention.text = "取消关注"
        }
    }

    /**
     * Status 2 shows the message label and icon, and any other value shows the add-friend label
     * and icon.
     */
    fun refreshFriendStatus(status: Int) {
        friendStatus = status
        if (status == 2) {
            tv_add_friend.text = "发消息"
            tv_add_friend.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_message
                ), null, null, null
            )
        } else {
            tv_add_friend.text = "加好友"
            tv_add_friend.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_add_white
                ), null, null, null
            )
        }
    }

    /**
     * Requires a logged-in user id in UserCache, otherwise this throws before any request. On
     * success the status is set to 1 at once, and getUserIndex then overwrites it with the
     * server's value.
     */
    private fun attention() {
        viewModel.attention(
            userId,
            UserCache.user?.data?.id ?: throw NullPointerException()
        ).observe(
            this, Observer { resource ->
                when (resource.status) {
                    SUCCESS -> {
                        ToastUtil.show("关注成功")
                        refreshAttentionStatus(1)
                        getUserIndex()
                    }
                }
            }
        )
    }

    /**
     * Mirrors attention: status becomes 0 at once, then the re-fetch confirms it.
     */
    private fun removeAttention() {
        viewModel.removeAttention(
            userId,
            UserCache.user?.data?.id ?: throw NullPointerException()
        ).observe(
            this, Observer { resource ->
                when (resource.status) {
                    SUCCESS -> {
                        ToastUtil.show("取消成功")
                        refreshAttentionStatus(0)
                        getUserIndex()
                    }
                }
            }
        )
    }

    private fun addFriend() {
        // The IM invitation goes first, and only response code 0 leads to the backend invitation
        // record. Any other code shows a failure toast with the IM message.
        ContactManager.sendInvitationRequest(userId, "", "加个好友吧", object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                when (responseCode) {
                    0 -> {
                        viewModel.invitation(userId)
                            .observe(this@HomePageActivity, Observer { resource ->
                                when (resource.status) {
                                    SUCCESS -> {
                                        ToastUtil.show("发送成功")
                                    }
                                }
                            })
                    }
                    else -> ToastUtil.show("发送失败$responseMessage")
                }
            }
        })
    }

    fun deleteFriend() {
        // Loading is shown here and ended on each exit path: IM lookup failure, IM removal
        // failure, or the first status the backend LiveData emits.
        startLoading()
        JMessageClient.getUserInfo(userId, object : GetUserInfoCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?, userInfo: UserInfo?) {
                // When the IM user is found and removed, the backend call follows.
                if (userInfo != null) userInfo.removeFromFriendList(object : BasicCallback() {
                    override fun gotResult(removeCode: Int, removeMessage: String?) {
                        // A failed IM removal stops here, so the backend friendship is left in
                        // place.
                        if (removeCode != 0) {
                            endLoading()
                            ToastUtil.show("删除好友失败\n$removeMessage")
                            return
                        }
                        viewModel.deleteFriend(userId)
                            .observe(this@HomePageActivity, Observer { resource ->
                                when (resource.status) {
                                    SUCCESS -> {
                                        // A transport SUCCESS is not enough: only body code 200
                                        // resets friendStatus to 0 and tells contact lists to
                                        // refresh with 1. Otherwise the body's data text and
                                        // message are each toasted if present.
                                        if (resource.data?.code == 200) {
                                            refreshFriendStatus(0)
                                            ToastUtil.show("删除好友成功")
                                            LiveBus.getDefault()
                                                .post("REFRESH_CONTACT", 1)
                                        } else {
                                            resource.data?.data?.let { text -> ToastUtil.show(text) }
                                            resource.data?.message?.let { message -> ToastUtil.show(message) }
                                        }
                                    }
                                }
                                endLoading()
                            })
                    }
                })
                else {
                    endLoading()
                    ToastUtil.show("删除好友失败\n$responseMessage")
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold: request 0x201 and RESULT_OK.
        if (requestCode == 0x201) if (resultCode == Activity.RESULT_OK) setBanner(UserCache.getUserPic(userId)?.data!!)
    }

    private fun initTitle() {

        // 根据滚动位置与 banner 高度切换标题栏样式
        banner.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Removing itself after the first layout installs the scroll listener once, with the
            // banner height measured by then. The isAlive check avoids removing from a dead
            // observer, which throws.
            override fun onGlobalLayout() {
                if (banner.viewTreeObserver.isAlive)
                    banner.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val height = banner.height
                sv_homepage.setOnScrollViewListener(object : MyScrollView.OnScrollViewListener {
                    override fun onScrollChanged(
                        scrollView: MyScrollView, x: Int, y: Int, oldx: Int, oldy: Int
                    ) {
                        // Example: height 1080 and y 1105 give alpha (1105-1080)/50 = 0.5. y up to
                        // 1080 stays transparent, and past 1130 the bar is fully opaque.
                        val fadeDistance = 50
                        if (y <= 0) {
                            setTitleTransparent(true)
                        } else if (1 <= y && height >= y) {
                            setTitleTransparent(true)
                        } else if (height <= y && height + fadeDistance >= y) {
                            // setTitleTransparent resets alpha to 1, so the fade alpha has to be
                            // applied after it, as the next lines do.
                            setTitleTransparent(false)
                            val alpha = (y.toFloat() - height) / fadeDistance
                            ll_title.alpha = alpha
                        } else {
                            setTitleTransparent(false)
                        }
                    }
                })
            }
        })
    }

    /**
     * Transparent mode uses white icons and light status-bar text over the banner, while opaque
     * mode uses a white background, dark icons, the visible title name and dark status-bar text.
     */
    fun setTitleTransparent(transparent: Boolean) {
        if (transparent) {
            ll_title.alpha = 1f
            ll_title.setBackgroundResource(R.color.transparent)
            iv_title_back.setImageResource(R.drawable.ic_back_white)
            tv_title_name.visibility = View.GONE
            iv_title_more.setImageResource(if (userId.isOwn()) R.drawable.ic_more_edit else R.drawable.ic_more_white)
            setStatusBarDarkFont(false)
        } else {
            ll_title.alpha = 1f
            ll_title.setBackgroundResource(R.color.colorWhite)
            iv_title_back.setImageResource(R.drawable.ic_back)
            tv_title_name.visibility = View.VISIBLE
            iv_title_more.setImageResource(if (userId.isOwn()) R.drawable.ic_more_edit_black else R.drawable.ic_more_black)
            setStatusBarDarkFont(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home_page
    }
}
