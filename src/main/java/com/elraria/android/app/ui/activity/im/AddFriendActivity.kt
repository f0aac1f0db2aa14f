/*
 * Lets the user look up other users by phone number or nickname and opens the user page of a
 * tapped result. Pressing Enter in the input or tapping the search button runs search, which
 * decides which of the two query fields to fill. searchFriend then observes the view model's
 * result and replaces the list contents when the search succeeds. The adapter is created in
 * initData, so it must exist before any search result arrives.
 */
package com.elraria.android.app.ui.activity.im

import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.elraria.android.app.R
import com.elraria.android.app.bean.ContactListBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.ImViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import com.elraria.app_utils.isPhone
import kotlinx.android.synthetic.main.activity_add_friend.*

class AddFriendActivity : BaseWhiteThemeActivity<ImViewModel>() {
    // Holds the search results; it is assigned once in initData and afterwards only updated by
    // searchFriend.
    private lateinit var adapter: AbstractAdapter<ContactListBean.DataBean.RecordsBean>

    override fun init() {
    }

    override fun initEvent() {
        super.initEvent()
        et_input.setOnEditorActionListener { _, _, event ->
            return@setOnEditorActionListener if (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                search()
                true
            } else false
        }

        tv_search.setOnClickListener {
            search()
        }
        iv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        super.initData()
        adapter = rv_search.setUp(
            ArrayList<ContactListBean.DataBean.RecordsBean>(),
            R.layout.item_search_contack_list,
            { holder, item ->
                val ivPhoto = holder.getView<ImageView>(R.id.iv_photo)
                val tvName = holder.getView<TextView>(R.id.tv_name)

                ImageLoader.instance.load(item.headImg).circle().into(ivPhoto)
                tvName.text = item.nickname
            },
            { item, pos ->
                RouterHelper.startUserIndex(this,item.id)
            },
            R.layout.layout_empty_common
        )
    }

    private fun search() {
        val content = getText(et_input)
        // Empty input shows a toast and returns without calling the view model.
        if (content.isEmpty()) {
            ToastUtil.show("请输入昵称或者手机号")
            return
        }
        // A phone number searches by phone, anything else by nickname
        if (content.isPhone()) {
            searchFriend(content, "")
        } else {
            searchFriend("", content)
        }
    }

    fun searchFriend(phone: String, nickName: String){
        // Each search registers a new observer on the returned LiveData, bound to this activity's
        // lifecycle; any status other than SUCCESS leaves the current list unchanged.
        viewModel.searchFriend(phone,nickName).observe(this, Observer<Resource<ContactListBean>> {
            if (it.status === Status.SUCCESS) {
                // update swaps in the new records, and notifyDataSetChanged then redraws the list.
                adapter.update(it.data?.data?.records ?: throw NullPointerException())
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_friend
    }
}
