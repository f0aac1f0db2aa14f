/*
 * Shows a paged feed of community posts, public or private according to the "type" argument that
 * newInstance stores. The pull-to-refresh and load-more listeners pick the view-model call by that
 * type, and the LiveData results replace or extend the adapter's rows while mPageIndex tracks the
 * last page fetched. lazyLoad creates the adapter and binds each row: avatar, nickname, time,
 * text, area, tag, like state and a nine-photo grid whose taps come back through
 * onClickNinePhotoItem. A DynamicRefreshEvent on LiveBus starts a refresh. The adapter is assigned
 * only in lazyLoad, so the result callbacks depend on it having run first.
 */
package com.elraria.android.app.ui.fragment

import android.Manifest
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.maning.imagebrowserlibrary.MNImageBrowser
import com.elraria.android.app.R
import com.elraria.android.app.bean.DynamicListBean
import com.elraria.android.app.cache.isOwn
import com.elraria.android.app.event.DynamicRefreshEvent
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.activity.CommentDetailActivity
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseFragment
import com.elraria.android.app.ui.widget.ninegridview.GlideImageEngine
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.viewmodel.HomeViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import com.elraria.app_utils.isToday
import com.elraria.app_utils.toDateLong
import com.elraria.app_utils.toDateStr
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.io.File

import kotlinx.android.synthetic.main.fragment_community_list.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import unnamed.LiveBus

class CommunityListFragment : BaseFragment<HomeViewModel>(),
    BGANinePhotoLayout.Delegate {

    /**
     * Index of the last page fetched. A successful refresh sets it to 0, so the next load-more
     * asks for page 1 with PAGE_SIZE 20, then page 2, and so on.
     */
    private var mPageIndex: Int = 0
    private val PAGE_SIZE: Int = 20
    /**
     * Assigned as an empty list in lazyLoad and handed to setUp as the adapter's backing data.
     */
    private lateinit var datas: List<DynamicListBean.DataBean.RecordsBean>
    /**
     * Written with the tapped row's index when a row is clicked.
     */
    private var position = 0
    /**
     * 0 selects the public feed and 1 the private feed; any other value makes refresh and
     * load-more do nothing.
     */
    private var type = 0
    private lateinit var adapter: AbstractAdapter<DynamicListBean.DataBean.RecordsBean>

    override fun onRefreshing() = OnRefreshListener {
        when (type) {
            0 -> {
                getPublicDynamic()
            }
            1 -> {
                getPrivateDynamic()
            }
        }
    }

    override fun onLoadMore() = OnLoadMoreListener {
        when (type) {
            0 -> {
                getPublicDynamicLoadMore()
            }
            1 -> {
                getPrivateDynamicLoadMore()
            }
        }
    }

    override fun init() {
        // Reads the value that newInstance put under "type".
        type = getArgument<Int>("type")
    }

    override fun initEvent() {
        super.initEvent()
        // The subscription is tied to this fragment's lifecycle, so events stop arriving once it
        // is destroyed.
        LiveBus.getDefault().subscribe(DynamicRefreshEvent::class.java).observe(this,
            Observer { event ->
                if (event.type == 1) {
                    // Only events with type 1 scroll the list back to the top before the refresh.
                    rv_community_list.smoothScrollToPosition(0)
                }
                autoRefresh()
            })
    }

    override fun lazyLoad() {
        super.lazyLoad()
        datas = ArrayList()
        adapter = rv_community_list.setUp(datas, R.layout.item_community_list, { holder, item ->

            val mPhotosSnpl = holder.getView<BGANinePhotoLayout>(R.id.mPhotosSnpl)
            val iv_avatar = holder.getView<ImageView>(R.id.iv_avatar)
            val tv_nickname = holder.getView<TextView>(R.id.tv_nickname)
            val tv_time = holder.getView<TextView>(R.id.tv_time)
            val tv_text = holder.getView<TextView>(com.elraria.app_core.R.id.tv_text)
            val ll_tag = holder.getView<LinearLayout>(R.id.ll_tag)
            val tv_tag = holder.getView<TextView>(R.id.tv_tag)
            val tv_area = holder.getView<TextView>(R.id.tv_area)
            val tv_message = holder.getView<TextView>(R.id.tv_message)
            val tv_like = holder.getView<TextView>(R.id.tv_like)

            // Both heart icons are fetched on each bind so the row's click listener can switch the
            // icon without another lookup.
            val like = ContextCompat.getDrawable(mActivity, R.drawable.ic_heart_red)
            val unLike = ContextCompat.getDrawable(mActivity, R.drawable.ic_heart_gray)
            // Local to this bind, so the like state is worked out again each time a row is bound.
            var isLike = false
            ImageLoader.instance.load(item.headImg).circle().into(iv_avatar)

            tv_nickname.text = item.nickname

            tv_text.text = item.dynamic

            // A post sent today shows only the clock time, such as "14:05". An older one adds
            // month and day, such as "3-07 14:05".
            if (item.sendTime.isToday()) {
                tv_time.text = item.sendTime.toDateLong().toDateStr("HH:mm")
            } else {
                tv_time.text = item.sendTime.toDateLong().toDateStr("M-dd HH:mm")
            }
            tv_message.text = item.messageBoardNumber.toString()
            tv_like.text = item.praise.toString()

            if (item.dynamicPraises != null) {
                // Once an entry belongs to the current user the red heart stays, because the else
                // branch runs only while isLike is false. So entries of other users before or
                // after it never reset the icon to grey.
                for (dynamicPraisesBean in item.dynamicPraises) {
                    if (dynamicPraisesBean.userId.isOwn()) {
                        tv_like.setCompoundDrawablesWithIntrinsicBounds(like, null, null, null)
                        isLike = true
                    } else if (!isLike) {
                        tv_like.setCompoundDrawablesWithIntrinsicBounds(unLike, null, null, null)
                    }
                }
            } else {
                tv_like.setCompoundDrawablesWithIntrinsicBounds(unLike, null, null, null)
            }

            tv_like.setOnClickListener {
                // Only an unliked row sends a request. On success it shows praise + 1 and blocks
                // further clicks, but it leaves item.praise unchanged.
                if (!isLike) {
                    viewModel.likeDynamic(item.id).observe(this@CommunityListFragment, Observer {
                        if (it.status == Status.SUCCESS) {
                            tv_like.text = (item.praise + 1).toString()
                            tv_like.setCompoundDrawablesWithIntrinsicBounds(like, null, null, null)
                            isLike = true

                        }
                    })
                }
            }

            // Null and empty values both hide the area label, and the tag row below behaves the
            // same way.
            if (item.area.isNullOrEmpty()) {
                tv_area.visibility = View.GONE
            } else {
                tv_area.visibility = View.VISIBLE
                tv_area.text = item.area
            }
            if (item.tag.isNullOrEmpty()) {
                ll_tag.visibility = View.GONE
            } else {
                ll_tag.visibility = View.VISIBLE
                tv_tag.text = item.tag
            }

            // Each photo's URL is copied into a plain string list for the grid. This fragment
            // becomes the grid's delegate, so taps on a picture reach onClickNinePhotoItem.
            if (item.dynamicPhotos != null) {
                mPhotosSnpl.visibility = View.VISIBLE
                val list = ArrayList<String>()
                for (photo in item.dynamicPhotos) {
                    list.add(photo.photoURL)
                }
                mPhotosSnpl.setDelegate(this@CommunityListFragment)
                mPhotosSnpl.setData(list)
            } else {
                mPhotosSnpl.visibility = View.GONE
            }

            iv_avatar.setOnClickListener {
                RouterHelper.startUserIndex(mActivity, item.userId)
            }
        }, { data, pos ->
            CommentDetailActivity.start(data, mActivity)
            // The row-click lambda opens the post's detail screen and records which row was
            // tapped.
            position = pos
        }, R.layout.layout_empty_dynamic)

        // The first load runs only after the adapter exists, because the refresh callbacks write
        // to it.
        autoRefresh()
    }

    private fun getPublicDynamic() {
        // Called without a page argument. On success the page counter goes back to 0 so that
        // load-more continues from page 1.
        viewModel.getPublicDynamic().observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // The outer data is the response body and the inner data holds the records. If
                    // either is null the adapter is left as it was, but the counter is still
                    // reset.
                    it.data?.let {
                        it.data?.let {
                            adapter.update(it.records)
                        }
                    }
                    mPageIndex = 0
                }
            }
            // Runs for every status the LiveData emits, not only for success, so the refresh
            // indicator is closed after a failure too.
            finishRefresh()
        })
    }

    private fun getPublicDynamicLoadMore() {
        // The counter is raised before the request, so the page asked for is one past the last
        // page loaded.
        viewModel.getPublicDynamic(++mPageIndex, PAGE_SIZE).observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let {
                        it.data?.let {
                            // Load-more passes its records to adapter.add, while a refresh passes
                            // them to adapter.update.
                            adapter.add(it.records)
                        }
                    }
                }
                // The failed page is asked for again by the next load-more.
                Status.ERROR -> mPageIndex--
            }
            finishLoadMore()
        })
    }

    private fun getPrivateDynamic() {
        viewModel.getPrivateDynamic().observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let {
                        it.data?.let {
                            adapter.update(it.records)
                        }
                    }
                    mPageIndex = 0
                }
            }
            finishRefresh()
        })
    }

    private fun getPrivateDynamicLoadMore() {
        // Uses the same page counter as the public feed. Which one runs depends on type, which
        // stays fixed for the fragment's life.
        viewModel.getPrivateDynamic(++mPageIndex, PAGE_SIZE).observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let {
                        it.data?.let {
                            adapter.add(it.records)
                        }
                    }
                }
            }
            finishLoadMore()
        })
    }

    companion object {
        /**
         * The type is passed through the arguments Bundle so that init can read it back with
         * getArgument.
         */
        fun newInstance(type: Int): CommunityListFragment {
            val fragment = CommunityListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_list
    }

    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: MutableList<String>?
    ) {
        // Viewing starts only when the tapped model is not null. All the grid's URLs are then
        // copied into a new list and shown in MNImageBrowser, opened at the tapped index and
        // loaded through GlideImageEngine.
        val list = ArrayList<String>()
        if (model != null) {
            for (value in models!!) {
                list.add(value)
            }
            MNImageBrowser.with(mActivity)
                .setCurrentPosition(position)
                .setImageEngine(GlideImageEngine())
                .setImageList(list)
                .show(view)
        }
    }

    /**
     * EasyPermissions calls this method again once the permission asked for with request code 1 is
     * granted. That is the same code passed to requestPermissions below.
     */
    @AfterPermissionGranted(1)
    private fun photoPreviewWrapper(mCurrentClickNpl: BGANinePhotoLayout?) {
        // Without a grid to preview from there is nothing to show, so the method returns before
        // any permission check.
        if (mCurrentClickNpl == null) {
            return
        }

        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The storage permission is checked first because the preview screen is given a folder to
        // save images into.
        if (EasyPermissions.hasPermissions(mActivity, *perms)) {

            // Previewed images can be saved to ELRARIA/Photos in external storage.
            val downloadDir =
                File(Environment.getExternalStorageDirectory(), "ELRARIA/" + "Photos")
            val builder = BGAPhotoPreviewActivity.IntentBuilder(mActivity)
                .saveImgDir(downloadDir)

            // With one picture only the clicked item is passed. With more, the whole list and the
            // clicked index are passed. A count of zero still starts the preview activity, with no
            // photo set on the builder.
            if (mCurrentClickNpl.itemCount == 1) {
                // 预览单张图片
                builder.previewPhoto(mCurrentClickNpl.currentClickItem)
            } else if (mCurrentClickNpl.itemCount > 1) {
                // 预览多张图片
                builder.previewPhotos(mCurrentClickNpl.data)
                    .currentPosition(mCurrentClickNpl.currentClickItemPosition) // 当前预览图片的索引
            }
            startActivity(builder.build())
        } else {
            // When the permission is missing, the user is asked for it with a reason text. Once it
            // is granted, the AfterPermissionGranted annotation runs this method again.
            EasyPermissions.requestPermissions(
                this,
                "图片预览需要以下权限:\n\n1.访问设备上的照片",
                1,
                *perms
            )
        }
    }
}
