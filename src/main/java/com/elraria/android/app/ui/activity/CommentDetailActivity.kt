/*
 * Shows one feed post passed in through the intent: its author, text, photos, location and tag,
 * with two tabbed lists of comments and likes below it. init reads the post and builds the title
 * bar with a delete-or-report menu. initData fills the header from that post, sets up both list
 * adapters and then loads the post from the view model. getDynamicById is the single reload path,
 * used after sending, after deleting and on pull-to-refresh, and each change also posts a
 * DynamicRefreshEvent on LiveBus for other listeners. The fields data, clickBean, isToMe and
 * isLiked carry state shared between the click handlers.
 */
package com.elraria.android.app.ui.activity

import android.content.Intent
import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.maning.imagebrowserlibrary.MNImageBrowser
import com.elraria.android.app.R
import com.elraria.android.app.bean.DynamicBean
import com.elraria.android.app.bean.DynamicListBean
import com.elraria.android.app.cache.isOwn
import com.elraria.android.app.event.DynamicRefreshEvent
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseActivity
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.ui.widget.ninegridview.GlideImageEngine
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.utils.sexImg
import com.elraria.android.app.viewmodel.CommentDetailViewModel
import com.elraria.app_utils.isNotNull
import com.elraria.app_utils.imageloader.ImageLoader
import com.elraria.app_utils.toDateLong
import com.elraria.app_utils.toDateStr
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_comment_detail.*

import unnamed.LiveBus

class CommentDetailActivity : BaseWhiteThemeActivity<CommentDetailViewModel>() {
    companion object {
        /**
         * Stores the post under the key "data", which init reads back with getSerializableExtra,
         * so the bean must be Serializable.
         */
        fun start(
            data: DynamicListBean.DataBean.RecordsBean,
            activity: BaseActivity<*>
        ) {
            val intent = Intent(activity, CommentDetailActivity::class.java)
            intent.putExtra("data", data)
            activity.startActivity(intent)
        }

    }

    override fun init() {
        // The cast fails if the activity was started without the "data" extra that start adds, and
        // every other method here reads this field.
        data = intent.getSerializableExtra("data") as DynamicListBean.DataBean.RecordsBean
        TitleBar.newBuilder(this)
            .setBack(true)
            .setTitleName(data.nickname)
            .setRightImg(R.drawable.ic_more_black, View.OnClickListener {
                // The first entry is "删除" for the viewer's own post and "举报" otherwise. Only index
                // 0 is handled, so choosing "取消" at index 1 falls through the when and does
                // nothing.
                Helper.get()
                    .showAlert(arrayOf(if (data.userId.isOwn()) "删除" else "举报", "取消")) { _, which ->
                        when (which) {
                            0 -> {
                                if (data.userId.isOwn()) {
                                    deleteDynamic()
                                } else {
                                    //举报
                                    ToastUtil.show("举报成功")
                                }
                            }
                        }
                    }
            })
            .build()
    }

    fun deleteDynamic() {
        // Only a SUCCESS status acts: it notifies listeners and closes the screen because the post
        // no longer exists. Other statuses are ignored.
        viewModel.deleteDynamic(data.id)
            .observe(this, Observer {
                if (it.status == Status.SUCCESS) {
                    ToastUtil.show("删除成功")
                    LiveBus.getDefault().post(DynamicRefreshEvent())
                    finish()
                }
            })
    }

    fun deleteMessage(messageId: String, messageUserId: String) {
        // Sends the comment id, the post id and the comment author's id. On success it reloads the
        // post so the counts and the comment list drop the deleted entry.
        viewModel.deleteMessage(messageId, data.id, messageUserId)
            .observe(this, Observer {
                if (it.status == Status.SUCCESS) {
                    ToastUtil.show("删除成功")
                    getDynamicById()
                    LiveBus.getDefault().post(DynamicRefreshEvent())
                }
            })
    }

    lateinit var data: DynamicListBean.DataBean.RecordsBean
    /**
     * The comment tapped most recently. Together with isToMe it decides who the next sent message
     * is addressed to.
     */
    var clickBean: DynamicBean.DataBean.MessageBoardListBean? = null
    override fun initEvent() {
        super.initEvent()
        // The two titles act as tabs. The tapped one becomes 18sp bold and shows its underline and
        // list, and the other goes back to 14sp regular with its line and list hidden.
        tv_comment_num_title.setOnClickListener {
            tv_comment_num_title.textSize = 18f
            tv_like_num_title.textSize = 14f
            tv_comment_num_title.typeface = Typeface.DEFAULT_BOLD
            tv_like_num_title.typeface = Typeface.DEFAULT
            view_line_1.visibility = View.VISIBLE
            view_line_2.visibility = View.GONE
            rv_comment_list.visibility = View.VISIBLE
            rv_like_list.visibility = View.GONE
        }
        tv_like_num_title.setOnClickListener {
            tv_like_num_title.textSize = 18f
            tv_comment_num_title.textSize = 14f
            tv_like_num_title.typeface = Typeface.DEFAULT_BOLD
            tv_comment_num_title.typeface = Typeface.DEFAULT
            view_line_1.visibility = View.GONE
            view_line_2.visibility = View.VISIBLE
            rv_like_list.visibility = View.VISIBLE
            rv_comment_list.visibility = View.GONE
        }
        tv_send_message.setOnClickListener {
            // The reply goes to the tapped comment's author only when that comment was one the
            // user chose to answer. Otherwise it goes to the post author.
            if (isToMe && clickBean != null) {
                sendMsg(
                    clickBean?.messageUserId!!,
                    clickBean?.messageUserNickname!!,
                    clickBean?.messageUserHeadImg!!
                )
            } else {
                sendMsg(
                    data.userId,
                    data.nickname,
                    data.headImg
                )
            }

        }
        iv_head.setOnClickListener {
            RouterHelper.startUserIndex(this, data.userId)
        }
    }

    private fun sendMsg(
        messageToUserId: String,
        messageToUserNickname: String,
        messageToUserHeadImg: String
    ) {
        // Empty input only shows a toast and sends nothing. clickBean and isToMe are not reset
        // after a send, so later sends keep the same recipient until another comment is tapped.
        val msg = getText(et_message)
        if (msg.isEmpty()) {
            ToastUtil.show("请输入内容")
            return
        }
        viewModel.sendComment(
            data.id,
            messageToUserId,
            messageToUserNickname,
            messageToUserHeadImg,
            msg
        )
            .observe(this, Observer {
                if (it.status == Status.SUCCESS) {
                    ToastUtil.show("发送成功")
                    et_message.setText("")
                    hideKeyboard(et_message)
                    //刷新
                    getDynamicById()
                    LiveBus.getDefault().post(DynamicRefreshEvent())
                }
            })
    }

    /**
     * Both adapters are created in initData, and getDynamicById calls update on them, so it can
     * only run after they exist.
     */
    private lateinit var commentAdapter: AbstractAdapter<DynamicBean.DataBean.MessageBoardListBean>
    private lateinit var likeAdapter: AbstractAdapter<DynamicBean.DataBean.DynamicPraisesBean>
    override fun initData() {
        super.initData()
        setDynamicInfo()
        //评论
        commentAdapter = rv_comment_list.setUp(ArrayList(), R.layout.item_comment, { helper, bean ->
            helper.getView<ImageView>(R.id.iv_head).apply {
                helper.getView<TextView>(R.id.tv_name).text = bean.messageUserNickname

                ImageLoader.instance.load(bean.messageUserHeadImg).circle().into(this)
                helper.getView<TextView>(R.id.tv_content).apply {
                    // A comment addressed to the post author shows its text as is. Any other
                    // comment is shown as a reply: to "Ann" with "hi" it renders 回复Ann:hi, with
                    // Ann in blue.
                    if (bean.messageToUserId == data.userId) {
                        text = bean.messageData
                    } else {
                        // user content is escaped before being embedded in markup
                        val name =
                            "<font color='#4E8DF8'>${TextUtils.htmlEncode(bean.messageToUserNickname ?: "null")}</font>"
                        text =
                            Html.fromHtml("回复$name:${TextUtils.htmlEncode(bean.messageData ?: "null")}")
                    }

                }
                helper.getView<TextView>(R.id.tv_time)
                    .apply {
                        // Only hour and minute are shown, so comments from different days look
                        // alike.
                        text =
                            bean.messageDate.toDateLong()
                                .toDateStr("HH:mm")
                    }
                setOnClickListener {
                    RouterHelper.startUserIndex(this@CommentDetailActivity, bean.messageUserId)
                }
            }
        }, { itemBean, position ->
            clickBean = itemBean
            // The hint and isToMe are reset first. Then the when takes the first matching case:
            // own comment opens the delete menu, a comment addressed to the viewer opens a reply,
            // and a post author's note to themselves also opens a reply. Any other comment leaves
            // isToMe false, so the next send goes to the post author.
            et_message.hint = "说点什么吧..."
            isToMe = false
            when {
                //自己的评论
                itemBean.messageUserId.isOwn() -> {
                    Helper.get().showAlert(arrayOf("删除", "取消")) { _, which ->
                        when (which) {
                            0 -> {
                                //删除
                                deleteMessage(itemBean.getmId(), itemBean.messageUserId)
                            }
                        }
                    }
                    isToMe = false
                }
                //这条是对我的回复
                itemBean.messageToUserId.isOwn() -> {
                    //回复
                    et_message.hint = "回复${itemBean.messageUserNickname}:"
                    et_message.requestFocus()
                    et_message.moveCursorToVisibleOffset()
                    showKeyboard(et_message)
                    isToMe = true
                }
                // Matches a comment whose author and recipient are both the post author.
                itemBean.messageToUserId == data.userId && itemBean.messageUserId == data.userId -> {
                    //回复
                    et_message.hint = "回复${itemBean.messageUserNickname}:"
                    et_message.requestFocus()
                    et_message.moveCursorToVisibleOffset()
                    showKeyboard(et_message)
                    isToMe = true
                }
            }
        }, R.layout.layout_empty_common)
        //点赞
        likeAdapter = rv_like_list.setUp(
            ArrayList(),
            R.layout.item_liked,
            { helper, praise ->
                helper.getView<ImageView>(R.id.iv_head).apply {
                    helper.getView<TextView>(R.id.tv_name).text = praise.nickname
                    // The avatar is loaded only when the URL passes isNotNull, so a liker without
                    // one keeps the layout's default image.
                    if (praise.headImg.isNotNull()) {
                        ImageLoader.instance.load(praise.headImg)
                            .circle().into(this)
                    }
                    helper.getView<ImageView>(R.id.iv_sex).setImageResource(praise.sex.sexImg())

                }
            },
            { item, position ->
                RouterHelper.startUserIndex(this, item.userId)
            }, R.layout.layout_empty_common
        )
        // First load of comments and likes. Until it returns, both lists are empty and the counts
        // come from the passed-in post.
        getDynamicById()
    }

    /**
     * Set once a like succeeds or a reload finds the viewer among the likers. It is never cleared,
     * so there is no unlike.
     */
    var isLiked = false
    private fun setDynamicInfo() {
        ImageLoader.instance.load(data.headImg).circle().into(iv_head)
        tv_name.text = data.nickname
        tv_text.text = data.dynamic
        // Whole minutes since sending, truncated: a post sent 150000 ms ago gives 150000/60000 =
        // 2, shown as "2分钟前". Older posts are still counted in minutes.
        tv_send_date.text =
            System.currentTimeMillis().minus(data.sendTime.toDateLong()).div(60000).toString() + "分钟前"
        tv_comment_num.text = data.messageBoardNumber.toString()
        tv_like_num.text = data.praise.toString()
        tv_comment_num_title.text = "评论(${data.messageBoardNumber})"
        tv_like_num_title.text = "点赞(${data.praise})"
        // Fetched once and captured by the like listener below.
        val likedDrawable = ContextCompat.getDrawable(this, R.drawable.ic_heart_red)

        tv_like_num.setOnClickListener {//点赞
            if (!isLiked) {
                viewModel.likeDynamic(data.id).observe(this, Observer {
                    if (it.status == Status.SUCCESS) {
                        //刷新
                        tv_like_num.setCompoundDrawablesWithIntrinsicBounds(
                            likedDrawable,
                            null,
                            null,
                            null
                        )
                        // Counts on from the number shown, which the last refresh set. For
                        // example, praise 5 shows 6.
                        tv_like_num.text = (tv_like_num.text.toString().toInt() + 1).toString()

                        LiveBus.getDefault().post(
                            DynamicRefreshEvent()
                        )
                        isLiked = true
                    }
                })
            }
        }
        if (!data.area.isNullOrEmpty()) {
            tv_location.visibility = View.VISIBLE
            tv_location.text = data.area
        } else {
            tv_location.visibility = View.GONE
        }
        if (!data.tag.isNullOrEmpty()) {
            ll_tag.visibility = View.VISIBLE
            tv_tag_text.text = data.tag
        } else {
            ll_tag.visibility = View.GONE
        }
        // Photo URLs feed the nine-grid view. A tap opens the image browser at the tapped index
        // over the same list, animating from the tapped view.
        if (!data.dynamicPhotos.isNullOrEmpty()) {

            val images = ArrayList<String>()
            data.dynamicPhotos.forEach {
                images.add(it.photoURL)
            }
            npl_item_photos.data = images
            npl_item_photos.setDelegate(
                object : BGANinePhotoLayout.Delegate {
                    override fun onClickNinePhotoItem(
                        ninePhotoLayout: BGANinePhotoLayout?,
                        view: View?,
                        position: Int,
                        model: String?,
                        models: MutableList<String>?
                    ) {
                        MNImageBrowser.with(this@CommentDetailActivity)
                            .setCurrentPosition(position)
                            .setImageEngine(GlideImageEngine())
                            .setImageList(images)
                            .show(view)//传一个view做动画
                    }
                })
        }


    }

    var isToMe = false

    /**
     * Sets the counts from the server. It marks the post liked when any praise belongs to the
     * viewer, but it never resets the icon or isLiked.
     */
    private fun updateDynamic(dynamic: DynamicBean.DataBean) {
        tv_comment_num.text = dynamic.messageBoardNumber.toString()
        tv_like_num.text = dynamic.praise.toString()
        tv_comment_num_title.text = "评论(${dynamic.messageBoardNumber})"
        tv_like_num_title.text = "点赞(${dynamic.praise})"
        val likedDrawable = ContextCompat.getDrawable(this, R.drawable.ic_heart_red)
        dynamic.dynamicPraises?.forEach {
            if (it.userId.isOwn()) {
                tv_like_num.setCompoundDrawablesWithIntrinsicBounds(
                    likedDrawable,
                    null,
                    null,
                    null
                )
                isLiked = true
            }
        }
    }

    private fun getDynamicById() {
        // Each call observes a new LiveData. finishRefresh runs on every status it emits, so
        // pull-to-refresh stops on failure as well as on success.
        viewModel.getDynamicById(data.id).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                it?.data?.data?.let {
                    updateDynamic(it)
                }
                it.data?.data?.messageBoardList?.let {
                    commentAdapter.update(it)
                    // Scrolls to the bottom after the list is refilled, so the newest comments are
                    // in view.
                    sv_comment.fullScroll(View.FOCUS_DOWN)
                }
                it.data?.data?.dynamicPraises?.let {
                    likeAdapter.update(it)
                }

            }
            finishRefresh()


        })
    }

    override fun onRefreshing(): OnRefreshListener {
        // Pull-to-refresh reuses the same reload path as sending and deleting.
        return OnRefreshListener {
            getDynamicById()
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_comment_detail
    override fun keyboardEnable(): Boolean = true
}
