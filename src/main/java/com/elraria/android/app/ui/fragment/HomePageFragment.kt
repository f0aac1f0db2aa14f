/*
 * Shows one user's posts, using the user id and display type passed in its arguments, and loads
 * them through HomePageViewModel when the fragment is lazily loaded. Type 0 lists each post with
 * its date, tag, text and photo grid, and a tap opens that post's comment screen. Type 1 gathers
 * every post's photos into a two-column album, and a tap opens a full-screen image browser. init
 * has to run before lazyLoad, because lazyLoad reads the id and type that init copies out of the
 * arguments.
 */
package com.elraria.android.app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import cn.bingoogolapple.photopicker.widget.RoundedCornersTransformation

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.elraria.android.app.R
import com.elraria.android.app.bean.DynamicListBean
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.activity.CommentDetailActivity
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseFragment
import com.elraria.android.app.ui.widget.ninegridview.GlideImageEngine
import com.elraria.android.app.utils.GridItemDecoration
import com.elraria.android.app.viewmodel.HomePageViewModel
import com.elraria.app_utils.getPx
import com.elraria.app_utils.getWidth
import com.elraria.app_utils.monthToText
import com.elraria.app_utils.toDateLong
import com.elraria.app_utils.toDateStr

import kotlinx.android.synthetic.main.fragment_homepage.view.*

class HomePageFragment : BaseFragment<HomePageViewModel>() {

    private var datas: List<String>? = null
    // Display mode: 0 builds the post list and 1 builds the photo album. For any other value,
    // lazyLoad sets up no list and getUserDynamic drops the loaded data.
    private var type: Int = 0
    // Assigned only when type is 1, and adapter only when type is 0. Because both are lateinit,
    // reading the one that was not built for the current type throws.
    private lateinit var photoAdapter: AbstractAdapter<DynamicListBean.DataBean.RecordsBean.DynamicPhotosBean>
    private lateinit var adapter: AbstractAdapter<DynamicListBean.DataBean.RecordsBean>
    private lateinit var userId: String
    companion object {
        /**
         * Arguments must be set this way, because init casts both keys to a non-null String and
         * Int, and a missing key makes that cast throw.
         */
        fun newInstance(userId: String, type: Int): HomePageFragment {
            val fragment = HomePageFragment()
            val bundle = Bundle()
            bundle.putString("userId", userId)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_homepage

    override fun init() {
        requireView().rv_homepage_list.setNestedScrollingEnabled(false)
        userId = getArgument("userId") as String
        type = getArgument("type") as Int

    }

    // The request starts before the adapter for the current type is assigned, and the observer in
    // getUserDynamic reads that adapter when a result arrives.
    override fun lazyLoad() {
        super.lazyLoad()
        getUserDynamic()
        when {
            type == 0 -> adapter = requireView().rv_homepage_list.setUp(
                arrayListOf(),
                R.layout.item_moving,
                { holder, bean ->
                    val ninePhotoLayout = holder.getView<BGANinePhotoLayout>(R.id.npl_moving)
                    val tvText = holder.getView<TextView>(R.id.tv_text)

                    val tag = holder.getView<LinearLayout>(R.id.ll_tag_outside)
                    val tagText = holder.getView<TextView>(R.id.tv_tag)

                    // Both fields come from the same sendTime. Pattern M gives the month number,
                    // which monthToText turns into text, and dd gives the two-digit day.
                    holder.getView<TextView>(R.id.tv_month).text = bean.sendTime.toDateLong().toDateStr("M").monthToText()
                    holder.getView<TextView>(R.id.tv_day).text = bean.sendTime.toDateLong().toDateStr("dd")

                    // A null or empty tag hides the whole tag container instead of showing a blank
                    // label.
                    if (bean.tag.isNullOrEmpty()) {
                        tag.visibility = View.GONE
                    } else {
                        tag.visibility = View.VISIBLE
                        tagText.text = bean.tag
                    }

                    tvText.text = bean.dynamic
                    // Built again on each bind from this record's photo URLs, and shared by the
                    // photo grid and by the browser opened from it.
                    val list = arrayListOf<String>()
                    if (bean.dynamicPhotos != null) {
                        for (photo in bean.dynamicPhotos) {
                            list.add(photo.photoURL)
                        }
                        ninePhotoLayout.setDelegate(object : BGANinePhotoLayout.Delegate {
                            override fun onClickNinePhotoItem(
                                ninePhotoLayout: BGANinePhotoLayout,
                                view: View,
                                position: Int,
                                model: String,
                                models: MutableList<String>
                            ) {
                                // Opens the browser on all of this post's photos, starting at the
                                // tapped one and anchored to the tapped thumbnail's view.
                                MNImageBrowser.with(mActivity)
                                    .setCurrentPosition(position)
                                    .setImageEngine(GlideImageEngine())
                                    .setImageList(list)
                                    .show(view)
                            }
                        })
                    }
                    // The delegate is set only when the record has photos; the nine-photo layout
                    // always gets this record's list, so a record without photos shows none.
                    ninePhotoLayout.data = list
                },
                { bean, position ->
                    //列表点击
                    CommentDetailActivity.start(bean, mActivity)
                },
                R.layout.layout_empty_dynamic)
            type == 1 -> {
                photoAdapter =
                        requireView().rv_homepage_list.setUp(arrayListOf(), R.layout.item_album, { holder, bean ->
                            val imageView = holder.getView<ImageView>(R.id.iv_album)


                            // Each cell loads at half of getWidth() in both dimensions to fit the
                            // two-column grid, with corners rounded by 10.getPx(). A failed load
                            // shows a holder image.
                            Glide.with(imageView.context)
                                .load(bean.photoURL)
                                .transform(RoundedCornersTransformation(10.getPx(), 0))
                                .error(R.mipmap.bga_pp_ic_holder_light)
                                .apply(RequestOptions().override((getWidth() / 2), getWidth() / 2)).into(imageView)

                        }, { bean, position ->
                            //处理列表图片的跳转
                            if (photoAdapter.itemList.isNotEmpty()) {
                                // The URLs are rebuilt from the adapter's current items, so the
                                // browser pages through the whole album and the click position
                                // indexes it directly.
                                val list = arrayListOf<String>()
                                for (photo in photoAdapter.itemList) {
                                    list.add(photo.photoURL)
                                }
                                // The browser is anchored to the tapped cell's view. If the layout
                                // manager has no view at that position, the fragment's root view
                                // is used.
                                MNImageBrowser.with(mActivity)
                                    .setCurrentPosition(position)
                                    .setImageEngine(GlideImageEngine())
                                    .setImageList(list)
                                    .show(requireView().rv_homepage_list.layoutManager?.findViewByPosition(position) ?: view)
                            }

                        }, manager = GridLayoutManager(mActivity, 2))
                requireView().rv_homepage_list.addItemDecoration(GridItemDecoration(mActivity, 20.getPx(), 0.getPx(), true))
            }
        }
    }

    // Observes the view model's request for this user, with the fragment as lifecycle owner. Only
    // successful results with non-null records reach the adapters, and every other status is
    // ignored.
    private fun getUserDynamic() {
        viewModel.getUserDynamic(userId).observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data?.data?.records
                    if (data != null) {
                        if (type == 0) {
                            adapter.update(data)
                        } else if (type == 1) {
                            // Photos are flattened in record order. For example, records holding 2
                            // and 3 photos give a 5-item album in which position 3 is the second
                            // photo of the second record. Records with null photos add nothing.
                            val photoList = mutableListOf<DynamicListBean.DataBean.RecordsBean.DynamicPhotosBean>()
                            for (dynamic in data) {
                                if (dynamic.dynamicPhotos != null) {
                                    for (item in dynamic.dynamicPhotos) {
                                        photoList.add(item)
                                    }
                                }
                            }
                            // The album toggles empty_view itself, whereas the type 0 list was
                            // given an empty layout through setUp.
                            if (photoList.isNullOrEmpty()) {
                                requireView().empty_view.visibility = View.VISIBLE
                            } else {
                                requireView().empty_view.visibility = View.GONE
                            }
                            photoAdapter.update(photoList)
                        }
                    }
                }
            }
        })
    }

}
