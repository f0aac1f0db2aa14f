/*
 * Shows the chat conversations held by JMessageClient in a swipeable list, and switches the
 * contact icon between a plain and a "new" drawable. initData builds the adapter and calls
 * autoRefresh. The refresh listener reloads the conversations, then asks HomeViewModel for the
 * new-friend list to choose the icon. LiveBus events for received messages, sent messages, contact
 * invites and refresh_dot either reload the rows or re-read the notify flag from UserCache. The
 * adapter field is shared by the refresh listener, the bus observers and each row's delete
 * callback, and it stays null until initData sets it.
 */
package com.elraria.android.app.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.event.ContactNotifyEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.ChatRoomInfo
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.activity.im.ContactActivity
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeFragment
import com.elraria.android.app.ui.widget.BadgeTextView
import com.elraria.android.app.ui.widget.recyclerview.SwipeItemLayout
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.viewmodel.HomeViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import com.elraria.app_utils.toDateStr
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_friend.*
import unnamed.LiveBus

/**
 * 好友聊天
 */
class FriendFragment : BaseWhiteThemeFragment<HomeViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_friend
    }

    override fun init() {

    }

    override fun onRefreshing(): OnRefreshListener? {
        return OnRefreshListener {
            // A null list keeps the old rows, but an empty list is applied here. The bus observers
            // below skip empty lists, so only a pull-to-refresh can clear the rows.
            val list = JMessageClient.getConversationList()
            if (adapter != null && list != null) {
                adapter?.setData(list)
            }
            // finishRefresh ends the spinner without waiting for the network call. The observer in
            // getNewList calls it again when the result arrives.
            getNewList()
            finishRefresh()
        }
    }

    override fun initEvent() {
        super.initEvent()
        iv_contact.setOnClickListener {
            startActivity(ContactActivity::class.java)
        }
        // Any event that arrives before initData has created the adapter is dropped by the null
        // check.
        LiveBus.getDefault().subscribe<MessageEvent>("JG_MESSAGE_RECEIVE")
            .observe(this, Observer {
                val list = JMessageClient.getConversationList()
                if (adapter != null && !list.isNullOrEmpty()) {
                    adapter?.setData(list)
                }
            })
        LiveBus.getDefault().subscribe<Int>("msg_send_success")
            .observe(this, Observer {
                val list = JMessageClient.getConversationList()
                if (adapter != null && !list.isNullOrEmpty()) {
                    adapter?.setData(list)
                }
            })
        LiveBus.getDefault().subscribeSticky<ContactNotifyEvent>("jg_contact_event")
            .observe(this, Observer {
                // 收到对方的好友邀请
                if (it.type == ContactNotifyEvent.Type.invite_received) {
                    // The icon follows the cached flag from UserCache, not data carried by the
                    // event.
                    showDot(UserCache.getMsgNotify())
                }
            })
        LiveBus.getDefault().subscribe<Boolean>("refresh_dot")
            .observe(this, Observer {
                // The Boolean payload is ignored. Even the false posted from a row click only
                // makes the icon re-read UserCache.
                showDot(UserCache.getMsgNotify())
            })
    }

    /**
     * This stays null until initData runs, and every user reaches it through a null-safe call.
     */
    private var adapter: AbstractAdapter<Conversation>? = null

    override fun initData() {
        super.initData()
        adapter = rv_conversation_list.setUp<Conversation>(
            ArrayList(), R.layout.item_convertion_list,
            { holder, item ->
                val tvName = holder.getView<TextView>(R.id.tv_name)
                val ivHead = holder.getView<ImageView>(R.id.iv_head)
                val tvLastMsg = holder.getView<TextView>(R.id.tv_last_msg)
                val rlDelete = holder.getView<RelativeLayout>(R.id.rl_delete)
                val rlRoot = holder.getView<RelativeLayout>(R.id.rl_root)
                val tvUnread = holder.getView<BadgeTextView>(R.id.tv_unread)
                val tvTime = holder.getView<TextView>(R.id.tv_time)
                val silItem = holder.getView<SwipeItemLayout>(R.id.sil_item)

                var userName = ""
                // Only UserInfo targets set userName and the avatar. For any other target,
                // userName stays empty, and that value goes to deleteSingleConversation and
                // startP2p, while the avatar view keeps its previous image.
                if (item.targetInfo is UserInfo) {
                    val userInfo = item.targetInfo as UserInfo
                    userName = userInfo.userName
                    if (userInfo.avatar != null) {
                        ImageLoader.instance.load(userInfo.avatar)
                            .circle().into(ivHead)
                    } else {
                        ivHead.setImageResource(R.mipmap.ic_launcher_round)
                    }
                }
                tvName.text = item.title
                // A row may be recycled: what this conversation doesn't set stays empty.
                tvLastMsg.text = ""
                tvTime.text = ""
                if (item.latestMessage != null) {
                    // Text messages are cast to TextContent and voice gets a fixed label. Other
                    // types keep the cleared text but still show the time.
                    if (item.latestMessage.contentType == ContentType.text) {
                        val textContent = item.latestMessage.content as TextContent
                        tvLastMsg.text = textContent.text
                    } else if (item.latestMessage.contentType == ContentType.voice) {
                        tvLastMsg.text = "[语音消息]"
                    }
                    tvTime.text = item.latestMessage.createTime.toDateStr("HH:mm")
                }

                val unreadMsgCnt = item.unReadMsgCnt
                // A zero count hides the badge, and a non-zero count shows the badge with the
                // number.
                if (unreadMsgCnt == 0) {
                    tvUnread.setText(0)
                    tvUnread.visibility = View.GONE
                } else {
                    tvUnread.visibility = View.VISIBLE
                    tvUnread.setText(unreadMsgCnt)
                }

                rlDelete.setOnClickListener {
                    Helper.get().showAlert(
                        "温馨提示", "删除对话框会同时删除聊天记录", "取消", "确定",
                        { _, _ ->
                            silItem.close()
                        },
                        { _, _ ->
                            val adapterPosition = holder.adapterPosition
                            // The row leaves the adapter before the SDK deletes its conversation,
                            // and notifyDataSetChanged redraws all rows.
                            adapter?.remove(adapterPosition)
                            adapter?.notifyDataSetChanged()
                            // Chat rooms are deleted by roomID, and every other target is deleted
                            // by userName.
                            if (item.targetInfo is ChatRoomInfo) {
                                JMessageClient.deleteChatRoomConversation((item.targetInfo as ChatRoomInfo).roomID)
                            } else {
                                JMessageClient.deleteSingleConversation(userName)
                            }
                        })
                }
                rlRoot.setOnClickListener {
                    // The unread count is cleared on the SDK conversation and the badge is hidden
                    // directly, so the row is not rebound.
                    item.resetUnreadCount()
                    LiveBus.getDefault().post("refresh_dot", false)
                    tvUnread.visibility = View.GONE

                    RouterHelper.startP2p(mActivity, userName)
                }

            },
            emptyLayoutResId = R.layout.layout_empty_msg
        )
        // Without this listener, the SwipeItemLayout rows do not open or close on swipe.
        rv_conversation_list.addOnItemTouchListener(
            SwipeItemLayout.OnSwipeItemTouchListener(mActivity)
        )
        // The first load goes through the refresh listener instead of filling the list here.
        autoRefresh()
    }

    private fun getNewList() {
        viewModel.getNewFriendList(0, 20).observe(this,
            Observer {
                if (it.status == Status.SUCCESS) {
                    if (it.data?.data?.records != null) {
                        // An empty record list forces the plain icon, and a non-empty one shows
                        // the cached flag. When records are null, the icon stays as it is.
                        if (it.data.data.records.isEmpty()) {
                            iv_contact.setImageResource(R.drawable.ic_contact)
                        } else {
                            showDot(UserCache.getMsgNotify())
                        }
                    }
                }
                // This runs for every status, so a failed or unfinished result also stops the
                // refresh.
                finishRefresh()
            })
    }

    private fun showDot(visibility: Boolean) {
        iv_contact.setImageResource(if (visibility) R.drawable.ic_contact_new else R.drawable.ic_contact)
    }
}
