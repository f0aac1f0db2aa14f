/*
 * Shows the first page of red envelope records for one direction in a RecyclerView. newInstance
 * stores a type label, and initData reads it back and requests records 0 to 20 from
 * WalletViewModel, observing with the fragment as lifecycle owner. On success it keeps only
 * records whose status fits the label and binds them to rows with a signed amount. The type field
 * is set only in initData, so nothing may read it earlier.
 */
package com.elraria.android.app.ui.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.elraria.android.app.R
import com.elraria.android.app.bean.RedListBean
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeFragment
import com.elraria.android.app.viewmodel.WalletViewModel

class RedEnvelopeDetailFragment : BaseWhiteThemeFragment<WalletViewModel>() {
    private lateinit var type: String
    override fun getLayoutId(): Int {
        return R.layout.fragment_red_detail
    }

    override fun init() {

    }

    override fun initData() {
        super.initData()
        // The cast needs a non-null String, which newInstance supplies; a label matching neither
        // case below leaves the list unloaded.
        type = getArgument("type") as String
        when (type) {
            "获取" -> {
                // Page 0, size 20: later records are never fetched, so the filtered list can hold
                // fewer than 20 rows or none.
                viewModel.getRedEnvelopeList(0, 20)
                    .observe(this, Observer { resource ->
                        if (resource.status == Status.SUCCESS) {
                            val list = arrayListOf<RedListBean.DataBean.RecordsBean>()
                            resource.data?.data?.records?.forEach {
                                // Only status 1 records go to this tab; for statuses 1, 2, 1 the
                                // list gets two rows.
                                if (it.status == 1) {
                                    list.add(it)
                                }
                            }
                            // Each successful emission calls setUp again with a freshly built
                            // list, so rows are replaced, not appended.
                            requireView().findViewById<RecyclerView>(R.id.rv_red_list).setUp(list, R.layout.item_packet_detail, { holder, item ->
                                val tvPacketName = holder.getView<TextView>(R.id.tv_packet_name)
                                val tvTime = holder.getView<TextView>(R.id.tv_time)
                                val tvPacketNum = holder.getView<TextView>(R.id.tv_packet_num)
                                tvPacketName.text = item.redPacketName
                                tvTime.text = item.createDate
                                // Incoming amount, so a money value of 8 shows as "+8".
                                tvPacketNum.text = "+${item.money}"
                            })

                        }
                    })

            }
            "支出" -> {
                viewModel.getRedEnvelopeList(0, 20)
                    .observe(this, Observer { resource ->
                        if (resource.status == Status.SUCCESS) {
                            val list = arrayListOf<RedListBean.DataBean.RecordsBean>()
                            resource.data?.data?.records?.forEach {
                                // Same request as the other branch; the two tabs differ only in
                                // this status filter and the sign.
                                if (it.status == 2) {
                                    list.add(it)
                                }
                            }
                            requireView().findViewById<RecyclerView>(R.id.rv_red_list).setUp(list, R.layout.item_packet_detail, { holder, item ->
                                val tvPacketName = holder.getView<TextView>(R.id.tv_packet_name)
                                val tvTime = holder.getView<TextView>(R.id.tv_time)
                                val tvPacketNum = holder.getView<TextView>(R.id.tv_packet_num)
                                tvPacketName.text = item.redPacketName
                                tvTime.text = item.createDate
                                // A money value of 8 shows as "-8".
                                tvPacketNum.text = "-${item.money}"
                            })

                        }
                    })
            }
        }
    }

    companion object {
        /**
         * The host uses this to create the fragment so that "type" is present when initData reads
         * it.
         */
        fun newInstance(type: String): RedEnvelopeDetailFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = RedEnvelopeDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
