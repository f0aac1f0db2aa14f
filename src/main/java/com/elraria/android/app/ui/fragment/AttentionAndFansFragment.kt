/*
 * Shows another user's following list or fans list in one recycler view, picking which from the
 * title argument. newInstance stores the title and user id as fragment arguments, and initData
 * reads them back before anything else uses them. initData then sets up the adapter with its row
 * binding and row click, and observes exactly one view-model request. Each successful response
 * replaces the adapter contents.
 */
package com.elraria.android.app.ui.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.elraria.android.app.R
import com.elraria.android.app.bean.FansBean
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeFragment
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.viewmodel.AttentionAndFansViewModel
import com.elraria.app_utils.imageloader.ImageLoader

import kotlinx.android.synthetic.main.fragment_attention_and_fans.*

import java.util.ArrayList

/**
 * 他人的关注列表和粉丝列表
 */
class AttentionAndFansFragment : BaseWhiteThemeFragment<AttentionAndFansViewModel>() {

    /**
     * Set in initData; reading either of these before initData runs throws an
     * uninitialized-property error.
     */
    private lateinit var userId: String
    private lateinit var title: String
    private lateinit var adapter: AbstractAdapter<FansBean.DataBean>

    companion object {
        fun newInstance(title: String, userId: String): AttentionAndFansFragment {
            val fragment = AttentionAndFansFragment()
            // These keys must match the ones read in initData exactly, or the casts there fail.
            val bundle = Bundle().apply {
                putString("title", title)
                putString("userId", userId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_attention_and_fans
    }

    override fun init() {
    }

    override fun initData() {
        super.initData()
        // If getArgument returns null, the cast to non-null String throws, so this fragment must
        // be created through newInstance.
        title = getArgument("title") as String
        userId = getArgument("userId") as String
        // The list starts empty and is filled later by update; rows show avatar, nickname and sex
        // icon, and tapping a row opens that user's home page by id.
        adapter = rv_attention_and_fans_list.setUp(ArrayList(), R.layout.item_attention_list, { holder, data ->
            ImageLoader.instance.load(data.headImg).circle().into(holder.getView<ImageView>(R.id.iv_head))
            holder.getView<TextView>(R.id.tv_name).text = data.nickname
            // Only sex 1 gets the male icon; 0 or any other value shows the female icon.
            holder.getView<ImageView>(R.id.iv_sex).setImageResource(if (data.sex == 1) R.drawable.ic_male else R.drawable.ic_female)
        }, { data, _ ->
            RouterHelper.startUserIndex(mActivity, data.id)
        }, R.layout.layout_empty_common)

        // Exact string match: only "粉丝" loads fans, and any other title, such as "关注", loads the
        // following list.
        if (title == "粉丝") getFansList() else getAttentionList()
    }

    /**
     * 其他人的关注列表
     */
    private fun getAttentionList() {
        // Bound to the fragment lifecycle; loading and error statuses are ignored, so a failed
        // request leaves the empty list in place.
        viewModel.attentionList(userId).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                it.data?.data?.let { list -> adapter.update(list) }
            }
        })
    }

    /**
     * 他人粉丝列表
     */
    private fun getFansList() {
        // Same handling as the following list: only a successful, non-null result replaces the
        // rows.
        viewModel.fansList(userId).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                it.data?.data?.let { list -> adapter.update(list) }
            }
        })
    }

}
