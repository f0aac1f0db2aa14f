/*
 * Shows the signed-in user's IM friend list and a badge counting pending friend requests. The
 * refresh listener loads the friends from the IM SDK's ContactManager and the request count from
 * the view model side by side. If the friend-list request fails, the screen logs in to IM again
 * and retries the request once. A REFRESH_CONTACT bus event triggers autoRefresh, while a
 * refresh_dot event reloads only the badge.
 */
package com.elraria.android.app.ui.activity.im

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.jpush.im.android.api.ContactManager
import cn.jpush.im.android.api.callback.GetUserInfoListCallback
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback
import com.elraria.android.app.R
import com.elraria.android.app.bean.ContactListBean
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.JGHelper
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.ImViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_contact_list.*
import unnamed.LiveBus

class ContactActivity : BaseWhiteThemeActivity<ImViewModel>() {

    /**
     * Holds UserInfo objects from the IM SDK; it is created in initData, and every SDK callback
     * that updates it relies on that having run first.
     */
    lateinit var adapter: AbstractAdapter<UserInfo>
    override fun init() {
        // Builds the title bar with a back button, a title and an add icon on the right that opens
        // AddFriendActivity.
        TitleBar.newBuilder(this).setBack(true)
            .setTitleName("好友列表")
            .setRightImg(R.drawable.ic_add, View.OnClickListener {
                startActivity(AddFriendActivity::class.java)
            }).build()
    }

    override fun initEvent() {
        super.initEvent()
        rl_new.setOnClickListener {
            startActivity(NewFriendActivity::class.java)
        }

        // The Int payload is ignored; any REFRESH_CONTACT event simply calls autoRefresh.
        LiveBus.getDefault()
            .subscribe<Int>("REFRESH_CONTACT")
            .observe(this, Observer { autoRefresh() })

        LiveBus.getDefault()
            .subscribe<Boolean>("refresh_dot")
            .observe(this, Observer { getNewList() })
    }

    /**
     * Both loads run on each refresh, and each one calls finishRefresh, so the refresh indicator
     * can be finished twice in one refresh.
     */
    override fun onRefreshing() = OnRefreshListener {
        getList()
        getNewList()
    }

    override fun initData() {
        super.initData()
        adapter = rv_contact_list.setUp(
            ArrayList<UserInfo>(),
            R.layout.item_contact_list,
            { holder, userInfo ->
                val ivPhoto = holder.getView<ImageView>(R.id.iv_photo)
                val ivSex = holder.getView<ImageView>(R.id.iv_sex)
                val tvName = holder.getView<TextView>(R.id.tv_name)
                val rootView = holder.getView<RelativeLayout>(R.id.rl_contact)

                // Opens the user page keyed by the IM userName, whereas AddFriendActivity passes
                // the search record's id.
                rootView.setOnClickListener {
                    RouterHelper.startUserIndex(this,userInfo.userName)
                }

                // When there is no avatar, the launcher icon is set directly; when there is one,
                // the same icon serves as the default image.
                if (userInfo.avatar != null) ImageLoader.instance.load(userInfo.avatar)
                    .circle()
                    .default(R.mipmap.ic_launcher_round)
                    .into(ivPhoto) else ivPhoto.setImageResource(R.mipmap.ic_launcher_round)

                // Any gender other than male, including an unset one, shows the female icon.
                if (userInfo.gender == UserInfo.Gender.male) {
                    ivSex.setImageResource(R.drawable.ic_male)
                } else {
                    ivSex.setImageResource(R.drawable.ic_female)
                }

                tvName.text = userInfo.nickname
            },
            emptyLayoutResId = R.layout.layout_empty_common
        )

        // Starts the first load as soon as the screen's data is initialised.
        autoRefresh()
    }

    private fun getList() {
        ContactManager.getFriendList(object : GetUserInfoListCallback() {
            override fun gotResult(
                responseCode: Int,
                responseMessage: String?,
                userInfoList: MutableList<UserInfo>?
            ) {
                // Response code 0 means success; a null list is replaced with an empty one, so the
                // adapter shows its empty layout.
                if (responseCode == 0) {
                    if (userInfoList != null) adapter.update(userInfoList) else adapter.update(
                        ArrayList()
                    )
                    finishRefresh(true)
                } else {
                    // Log in to the IM service again, then reload the friend list
                    loginJMessage()
                }
            }
        })

    }

    private fun loginJMessage() {
        // Uses the cached user's id and socialToken as IM credentials; if there is no cached user
        // data, the elvis branch throws NullPointerException.
        UserCache.user?.data?.also {
            JGHelper.loginIM(it.id, it.socialToken, object : BasicCallback() {
                override fun gotResult(responseCode: Int, responseMessage: String?) {
                    // The friend list is fetched again only after a successful login, and this
                    // retry does not call loginJMessage, so a second failure ends with
                    // finishRefresh(false) rather than looping.
                    if (responseCode == 0) {
                        ContactManager.getFriendList(object : GetUserInfoListCallback() {
                            override fun gotResult(
                                responseCode: Int,
                                responseMessage: String?,
                                userInfoList: MutableList<UserInfo>?
                            ) {
                                if (responseCode == 0) {
                                    if (userInfoList != null) adapter.update(userInfoList) else adapter.update(
                                        ArrayList()
                                    )
                                    finishRefresh(true)
                                } else {
                                    finishRefresh(false)
                                }
                            }
                        })
                    } else {
                        // A failed login only shows a toast and never calls finishRefresh.
                        ToastUtil.show("聊天服务器登陆错误")
                    }
                }
            })
        } ?: throw NullPointerException()
    }

    private fun getNewList() {
        // Calls the view model with arguments 0 and 20; the badge shows only the number of records
        // this single call returns.
        viewModel.getNewFriendList(0, 20)
            .observe(this, Observer<Resource<ContactListBean>> {
                if (it.status == Status.SUCCESS) {
                    it.data?.data?.records?.also { records ->
                        if (UserCache.getMsgNotify()) {
                            if (records.isEmpty()) {
                                tv_unRead.visibility = View.GONE
                            } else {
                                tv_unRead.visibility = View.VISIBLE
                                tv_unRead.setText(records.size)
                            }
                        } else {
                            tv_unRead.visibility = View.GONE
                        }
                    }
                }
                // Runs for every emitted status, not only SUCCESS, so the refresh indicator also
                // stops on a failed request.
                finishRefresh()
            })
    }

    override fun getLayoutId() = R.layout.activity_contact_list
}
