/*
 * Lists notification message types. init builds a title bar with a back button. initData binds an
 * adapter with an empty list to the RecyclerView, then observes the view model's notifyMessage and
 * replaces the list on each successful result.
 */
package com.elraria.android.app.ui.activity

import com.elraria.android.app.R
import com.elraria.android.app.bean.MessageTypeBean
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.viewmodel.NotifyMessageViewModel
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView

class NotifyMessageActivity : BaseWhiteThemeActivity<NotifyMessageViewModel>() {

    override fun init() {

        TitleBar.newBuilder(this).setBack(true).setTitleName("消息通知").build()
    }

    private lateinit var adapter:AbstractAdapter<MessageTypeBean.DataBean>
    override fun initData() {
        super.initData()

        // Each row shows the type name, last message title and send date as received, with no
        // formatting.
        adapter = findViewById<RecyclerView>(R.id.rv_notify_list).setUp(arrayListOf(), R.layout.item_notify_message, { holder, item ->
            holder.getView<TextView>(R.id.tv_name).text=item.typeName
            holder.getView<TextView>(R.id.tv_content).text=item.lastMessageTitle
            holder.getView<TextView>(R.id.tv_time).text=item.lastMessageSendDate

        })

        // This is called after the adapter is assigned because the observer reads the lateinit
        // adapter.
        getMessage()
    }
    private fun getMessage() {
        viewModel.notifyMessage.observe(this) {
            // Non-success statuses and null payloads leave the current list on screen.
            if (it.status == Status.SUCCESS) {
                it.data?.data?.let { data ->
                    adapter.update(data)
                }
            }
        }

    }
    override fun getLayoutId(): Int =R.layout.activity_notify_message
}
