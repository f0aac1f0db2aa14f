/*
 * Manages the user's photo list: loading, adding, replacing and deleting pictures. Pictures are
 * loaded in initData and cached in UserCache. Tapping a picture offers replace or delete, and the
 * add button starts a new pick. A picked photo is uploaded first, and its address is then sent as
 * a new or a replacement picture depending on the replacing field. Every change goes through
 * change, which on success sets RESULT_OK, posts UserRefresh and reloads the list.
 */
package com.elraria.android.app.ui.activity.mine

import android.app.Activity
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.elraria.android.app.R
import com.elraria.android.app.bean.AppUserPicture
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.event.UserRefresh
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.dialog.BottomPhoneDialog
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.HomePageViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import kotlinx.android.synthetic.main.activity_user_info.*
import unnamed.LiveBus

/**
 * 我的照片：添加、更换、删除，保存后以 RESULT_OK 返回
 */
class UserInfoActivity : BaseWhiteThemeActivity<HomePageViewModel>(), BottomPhoneDialog.OnSelectPhotoResult {

    private lateinit var adapter: AbstractAdapter<AppUserPicture.DataBean>
    /**
     * Read again at each use; empty when no user is cached.
     */
    private val userId: String get() = UserCache.user?.data?.id ?: ""

    /**
     * The picture being replaced; null when a new one is added.
     */
    private var replacing: AppUserPicture.DataBean? = null

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun init() {
        TitleBar.newBuilder(this).setBack(true).setTitleName("我的照片").build()
        adapter = rv_user_pic.setUp(arrayListOf(), R.layout.item_user_pic, { holder, item ->
            ImageLoader.instance.load(item.url).into(holder.getView<ImageView>(R.id.iv_pic))
        }, { item, _ ->
            Helper.get().showAlert(arrayOf("更换", "删除", "取消")) { _, which ->
                when (which) {
                    0 -> choosePhoto(item)
                    // A delete needs no upload, so it goes straight to change.
                    1 -> change(viewModel.deleteUserPic(item.id))
                }
            }
        }, manager = GridLayoutManager(this, 3))
    }

    override fun initEvent() {
        super.initEvent()
        tv_add_pic.setOnClickListener { choosePhoto(null) }
    }

    override fun initData() {
        super.initData()
        loadPictures()
    }

    private fun loadPictures() {
        viewModel.getUserPicture(userId).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // The cached pictures are refreshed on every successful load, including the reload
                // after each change.
                UserCache.setUserPic(userId, it.data)
                // A missing list clears the grid.
                adapter.update(it.data?.data ?: arrayListOf())
            }
        })
    }

    private fun choosePhoto(picture: AppUserPicture.DataBean?) {
        // Kept until the upload result arrives, where it decides between adding and replacing.
        replacing = picture
        val dialog = BottomPhoneDialog()
        dialog.show(supportFragmentManager, "user_pic")
        dialog.setOnSelectPhotoResult(this)
    }

    /**
     * The photo is uploaded first; its address then adds a picture or replaces the chosen one.
     */
    override fun onSelectPhotoResult(photoPath: String?, flag: String) {
        // A null path means nothing was picked, and loading has not started yet.
        photoPath ?: return
        startLoading()
        viewModel.uploadImg(photoPath).observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // Only the first uploaded file's address is used.
                    val url = it.data?.data?.firstOrNull()?.filePath
                    val old = replacing
                    when {
                        // Without an address, loading ends and nothing is saved.
                        url == null -> endLoading()
                        old == null -> change(viewModel.uploadUserPic(url))
                        else -> change(viewModel.updateUserPic(old.id, url))
                    }
                }
                Status.ERROR -> endLoading()
                else -> {
                }
            }
        })
    }

    /**
     * After a change the pictures are read again into UserCache, and the caller and the pages showing
     * the user (UserRefresh) are told to reload.
     */
    private fun change(request: LiveData<Resource<BaseBean>>) {
        // Started here as well, because a delete reaches change without going through the upload
        // step.
        startLoading()
        request.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    endLoading()
                    ToastUtil.show("保存成功")
                    // Set on each successful change, so the caller receives it when this screen
                    // closes.
                    setResult(Activity.RESULT_OK)
                    LiveBus.getDefault().post(UserRefresh())
                    // The reload also refreshes UserCache through loadPictures.
                    loadPictures()
                }
                Status.ERROR -> endLoading()
                else -> {
                }
            }
        })
    }
}
