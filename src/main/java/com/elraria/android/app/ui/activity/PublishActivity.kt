/*
 * Collects a post's text, up to nine photos, a tag, a visibility choice and a location, then
 * publishes it. Photos arrive from BottomPhoneDialog through onSelectPhotoResult. Tag, visibility
 * and location come back from three picker screens through onActivityResult, keyed by the REQUEST_
 * codes. These picks stay in fields until publish reads them. publish uploads the photos first
 * when there are any and hands the returned addresses to send, which posts the entry, broadcasts a
 * refresh event on success and closes the screen.
 */
package com.elraria.android.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.elraria.android.app.R
import com.elraria.android.app.bean.PublishBean
import com.elraria.android.app.event.DynamicRefreshEvent
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.dialog.BottomPhoneDialog
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.PublishViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import kotlinx.android.synthetic.main.activity_publish.*
import unnamed.LiveBus
import java.io.File

/**
 * 发布动态：文字、照片、标签、可见范围和位置
 */
class PublishActivity : BaseWhiteThemeActivity<PublishViewModel>(), BottomPhoneDialog.OnSelectPhotoResult {

    companion object {
        /**
         * Checked only when the add button is pressed; with 9 photos the picker does not open.
         */
        const val MAX_PHOTOS = 9
        const val REQUEST_TAG = 1
        const val REQUEST_PERMISSIONS = 2
        const val REQUEST_LOCATION = 3
    }

    private lateinit var adapter: AbstractAdapter<String>
    /**
     * Local file paths in pick order, and the list that publish uploads; the adapter is always
     * given a copy.
     */
    private val photos = arrayListOf<String>()
    /**
     * Empty means no tag was chosen; the value is sent to publish as it stands.
     */
    private var tag = ""
    private var area = ""
    /**
     * 1 for private and 0 for public; it changes only on a result from the permissions screen.
     */
    private var isPrivate = 0

    override fun getLayoutId(): Int = R.layout.activity_publish

    override fun init() {
        TitleBar.newBuilder(this).setBack(true).setTitleName("发布动态")
            .setRightTv("发布", View.OnClickListener { publish() }).build()
        // Each row loads its photo from the local file path.
        adapter = rv_photos.setUp(arrayListOf(), R.layout.item_user_pic, { holder, path ->
            ImageLoader.instance.load(Uri.fromFile(File(path))).into(holder.getView<ImageView>(R.id.iv_pic))
        }, { path, _ ->
            // Tapping a photo takes it out again.
            photos.remove(path)
            // remove drops the first equal path, so if the same path was picked twice, one copy
            // stays.
            adapter.update(ArrayList(photos))
        }, manager = GridLayoutManager(this, 3))
    }

    override fun initEvent() {
        super.initEvent()
        tv_add_photo.setOnClickListener {
            // For example, with 9 photos a tenth tap only shows the toast.
            if (photos.size >= MAX_PHOTOS) {
                ToastUtil.show("最多选择${MAX_PHOTOS}张照片")
            } else {
                val dialog = BottomPhoneDialog()
                dialog.show(supportFragmentManager, "publish_photo")
                dialog.setOnSelectPhotoResult(this)
            }
        }
        tv_tag.setOnClickListener { startActivityForResult(DynamicTagActivity::class.java, REQUEST_TAG) }
        tv_permissions.setOnClickListener {
            startActivityForResult(DynamicPermissionsActivity::class.java, REQUEST_PERMISSIONS)
        }
        tv_location.setOnClickListener { startActivityForResult(LocationActivity::class.java, REQUEST_LOCATION) }
    }

    override fun onSelectPhotoResult(photoPath: String?, flag: String) {
        // A null path means nothing was picked, and the list is left unchanged.
        photoPath ?: return
        photos.add(photoPath)
        adapter.update(ArrayList(photos))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel or a missing intent keeps every earlier pick.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_TAG -> {
                // An empty tag puts the label back to its prompt.
                tag = data.getStringExtra("tag") ?: ""
                tv_tag.text = if (tag.isEmpty()) "选择标签" else tag
            }
            REQUEST_PERMISSIONS -> {
                val permissions = data.getStringExtra("permissions") ?: ""
                // "仅关注可见" makes the post private; anything else is public.
                isPrivate = if (permissions == "仅关注可见") 1 else 0
                // The label changes only for a non-empty result, while isPrivate is set either
                // way, so an empty result counts as public.
                if (permissions.isNotEmpty()) tv_permissions.text = permissions
            }
            REQUEST_LOCATION -> {
                area = data.getStringExtra("lbs") ?: ""
                tv_location.text = if (area.isEmpty()) "所在位置" else area
            }
        }
    }

    /**
     * Photos are uploaded first; the post then carries their addresses.
     */
    private fun publish() {
        val dynamic = getText(et_dynamic)
        // A post needs text or at least one photo; either one alone is enough.
        if (dynamic.isEmpty() && photos.isEmpty()) {
            ToastUtil.show("请输入内容")
            return
        }
        // Loading stays on through the upload and the send; every ERROR branch ends it.
        startLoading()
        if (photos.isEmpty()) {
            send(dynamic, listOf())
            return
        }
        // All picked paths go up in one request; LOADING and other states are ignored.
        viewModel.uploadImg(photos).observe(this, Observer {
            when (it.status) {
                // Each returned filePath becomes one PublishBean; a missing body sends the post
                // with no photos.
                Status.SUCCESS -> send(dynamic, it.data?.data?.map { file -> PublishBean().apply { photoURL = file.filePath } }
                    ?: listOf())
                Status.ERROR -> endLoading()
                else -> {
                }
            }
        })
    }

    private fun send(dynamic: String, list: List<PublishBean>) {
        // Reads the tag, area and isPrivate fields as they stand when the send starts.
        viewModel.publish(dynamic, tag, area, isPrivate, list).observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    endLoading()
                    ToastUtil.show("发布成功")
                    // type 1: the lists scroll back to the top to show the new post.
                    LiveBus.getDefault().post(DynamicRefreshEvent(1))
                    finish()
                }
                Status.ERROR -> endLoading()
                else -> {
                }
            }
        })
    }
}
