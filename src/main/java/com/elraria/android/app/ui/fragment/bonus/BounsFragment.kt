/*
 * Lists activity bonuses that arrive through fragment arguments, filtered by a tab label, with
 * cover image, name, finish date, bonus and like progress per row. newInstance puts the label and
 * the full list into the Bundle. initData builds a new list, copying every entry for "全部" or only
 * type 1 or type 2 entries for the other two labels, and binds it to the RecyclerView. No request
 * is made here.
 */
package com.elraria.android.app.ui.fragment.bonus

import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elraria.android.app.R
import com.elraria.android.app.bean.ActivityBonusListBean
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseFragment
import com.elraria.android.app.viewmodel.WalletViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import java.io.Serializable

class BounsFragment : BaseFragment<WalletViewModel>() {
    private lateinit var data: MutableList<ActivityBonusListBean.DataBean>
    override fun getLayoutId(): Int {
        return R.layout.fragment_bonus
    }

    override fun init() {

    }

    override fun initData() {
        super.initData()
        data = arrayListOf()
        val type = arguments?.get("type")
        // The cast assumes newInstance stored the list; a label outside the three below leaves
        // data empty, so no rows appear.
        val bonuses = arguments?.getSerializable("list") as List<ActivityBonusListBean.DataBean>
        if (type == "全部") {
            data.addAll(bonuses)
        } else if (type == "集赞中") {
            bonuses.forEach {
                if (it.type == 1) {
                    data.add(it)
                }
            }
        } else if (type == "已领取") {
            bonuses.forEach {
                if (it.type == 2) {
                    data.add(it)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_activity_list).setUp(data, R.layout.item_activity_bonus, { holder, item ->
            val ivCover = holder.getView<ImageView>(R.id.iv_activity_cover)
            val tvActivityName = holder.getView<TextView>(R.id.tv_activity_name)
            val tvDate = holder.getView<TextView>(R.id.tv_finish_date)
            val tvBonus = holder.getView<TextView>(R.id.tv_bonus)
            val pbLikeNum = holder.getView<ProgressBar>(R.id.pb_like_num)
            val tvLikedNum = holder.getView<TextView>(R.id.tv_liked_num)
            val tvLikeTotal = holder.getView<TextView>(R.id.tv_like_total_num)
            ImageLoader.instance.load(item.mapImage).into(ivCover)
            tvActivityName.text = item.mapName
            tvDate.text = item.finishDate
            // Decimal form, e.g. a redpackage of 5 shows as "5.0".
            tvBonus.text = item.redpackage.toDouble().toString()
            // Max is set before progress so progress is not clamped to the old max; laud 3 with
            // needLaud 10 fills 30% of the bar.
            pbLikeNum.max = item.needLaud
            pbLikeNum.progress = item.laud
            tvLikedNum.text = item.laud.toString()
            tvLikeTotal.text = item.needLaud.toString()
        })
    }

    companion object {
        fun newInstance(type: String, list: List<ActivityBonusListBean.DataBean>?): BounsFragment {
            val fragment = BounsFragment()
            val args = Bundle()
            args.putString("type", type)
            // The list must be non-null and Serializable, or this cast throws before the Bundle is
            // built.
            args.putSerializable("list", list as Serializable)
            fragment.arguments = args
            return fragment
        }
    }
}
