/*
 * Shows incoming friend requests and lets the user accept them. initData builds the list adapter
 * over an empty list, clears the message-notify state and starts a refresh. Every refresh runs
 * getNewList, which loads the first page and replaces the adapter's data. Accepting goes through
 * the IM SDK's ContactManager first; only when that succeeds does the view model call run, after
 * which REFRESH_CONTACT is posted and the list reloads.
 */
package com.elraria.android.app.ui.activity.im

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.elraria.android.app.R
import com.elraria.android.app.bean.ContactListBean
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.ImViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

import cn.jpush.im.android.api.ContactManager
import cn.jpush.im.api.BasicCallback

import unnamed.LiveBus

class NewFriendActivity : BaseWhiteThemeActivity<ImViewModel>() {

    /**
     * Assigned only in initData; getNewList reads it, so no refresh may run before initData has
     * built it.
     */
    private lateinit var adapter: AbstractAdapter<ContactListBean.DataBean.RecordsBean>
    private lateinit var datas: MutableList<ContactListBean.DataBean.RecordsBean>

    override fun getLayoutId() = R.layout.activity_new_friend

    override fun init() {
        TitleBar.newBuilder(this).setTitleName("新的朋友").setBack(true).build()

    }

    override fun initEvent() {
        super.initEvent()

    }

    /**
     * Each pull-to-refresh reloads the list through getNewList.
     */
    override fun onRefreshing(): OnRefreshListener? = OnRefreshListener {
        getNewList()
    }

    override fun initData() {
        super.initData()

        datas = mutableListOf()

        // Clears the cached notify flag and posts false on "refresh_dot", so subscribers to that
        // key see the cleared state once this screen opens.
        UserCache.setMsgNotify(false)
        LiveBus.getDefault().post("refresh_dot", false)

        adapter = findViewById<RecyclerView>(R.id.rv_new_friend_list).setUp(
            datas,
            R.layout.item_new_contack_list,
            { holder, item ->
                val ivHead = holder.getView<ImageView>(R.id.iv_relation_head)
                val tvNickname = holder.getView<TextView>(R.id.tv_nickname)
                val tvAgree = holder.getView<TextView>(R.id.tv_agreen)

                ImageLoader.instance.load(item.headImg).circle().into(ivHead)
                tvNickname.text = item.nickname


                // Status 1 gets the active button and an accept handler, while status 2 gets the
                // grey label with its listener removed. Any other value leaves the recycled view's
                // text, style and listener as they were.
                when (item.status) {
                    1 -> {
                        tvAgree.text = "同意"
                        tvAgree.setBackgroundResource(R.drawable.shape_btn_agreen)
                        tvAgree.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                        tvAgree.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {

                                // Accept on the IM side first, then tell the server
                                ContactManager.acceptInvitation(item.id, "", object : BasicCallback() {

                                    override fun gotResult(responseCode: Int, responseMessage: String?) {
                                        // A response code of 0 counts as success in the IM SDK,
                                        // and only then is the server call made. Any other code
                                        // shows a toast with the SDK's message, and the view model
                                        // is not called.
                                        if (responseCode == 0) {
                                            viewModel.acceptInvitation(item.id)
                                                .observe(this@NewFriendActivity, Observer {
                                                    if (it.status == Status.SUCCESS) {
                                                        ToastUtil.show("接受好友请求成功")
                                                        LiveBus.getDefault()
                                                            .post("REFRESH_CONTACT", 0)
                                                        // Reloads the list so the row is bound again from
                                                        // the server's data.
                                                        getNewList()
                                                    }
                                                })
                                        } else {
                                            ToastUtil.show("接受好友请求失败 " + responseMessage)
                                        }
                                    }
                                })
                            }
                        })
                    }
                    2 -> {
                        tvAgree.text = "已同意"
                        tvAgree.setBackgroundResource(R.drawable.shape_btn_unagreen)
                        tvAgree.setTextColor(ContextCompat.getColor(this, R.color.color999))
                        tvAgree.setOnClickListener(null)
                    }
                }
            }, { item, position ->
                RouterHelper.startUserIndex(this, item.id)
            }, R.layout.layout_empty_common
        )

        autoRefresh()
    }


    fun getNewList() {
        // Always requests page 0 with size 20, so only those records are shown; this screen does
        // no further paging.
        viewModel.getNewFriendList(0, 20).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                val records = it.data?.data?.records
                // When records are missing, the adapter keeps its current items.
                if (records != null) {
                    adapter.update(records)
                }
            }

            // Runs for every emitted status, success or not, so the refresh indicator is finished
            // even when the load fails.
            finishRefresh()
        })
    }
}
