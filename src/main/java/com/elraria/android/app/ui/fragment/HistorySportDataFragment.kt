/*
 * Shows one month's run history for the cached user. The month arrives as a fragment argument and
 * is shown as a heading, and each refresh asks SportDataViewModel for that month's data. init()
 * builds the list adapter over an empty list before initData() reads the argument and starts the
 * first refresh. A successful response fills the per-day rows and the monthly mileage total.
 */
package com.elraria.android.app.ui.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.elraria.android.app.R
import com.elraria.android.app.bean.RunDataMonthBean
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeFragment
import com.elraria.android.app.viewmodel.SportDataViewModel
import com.elraria.app_utils.m2km
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.text.SimpleDateFormat

class HistorySportDataFragment : BaseWhiteThemeFragment<SportDataViewModel>() {

    private lateinit var adapter: AbstractAdapter<RunDataMonthBean.DataBean.TotalMonthDetailBean>
    private lateinit var datas: List<RunDataMonthBean.DataBean.TotalMonthDetailBean>
    private var month: String? = null

    companion object {
        /**
         * Stores the month under the "month" key, which initData() reads back; setDate() expects
         * it in "yyyy-M" form.
         */
        fun newInstance(month: String): HistorySportDataFragment {

            val bundle = Bundle()
            bundle.putString("month", month)
            val fragment = HistorySportDataFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_history_sport

    override fun init() {
        // The adapter starts with no rows; later rows come only through adapter.update() in
        // getDatas().
        datas = arrayListOf()
        adapter = requireView().findViewById<RecyclerView>(R.id.rv_sport_list).setUp(
            datas,
            R.layout.item_history_sport,
            { holder, data ->
                holder.getView<TextView>(R.id.tv_time).text = data.d
                holder.getView<TextView>(R.id.tv_step).text = (data.step).toString()
                // Mileage values go through m2km() before display, as does the monthly total in
                // setBottom().
                holder.getView<TextView>(R.id.tv_mileage).text = data.totla_mileage.m2km().toString()
                holder.getView<TextView>(R.id.tv_minute).text = data.duration.toString()
                holder.getView<TextView>(R.id.tv_cal).text = data.cal.toString()
            },
            emptyLayoutResId = R.layout.layout_empty_common)
    }

    override fun initData() {
        super.initData()
        // The month must be read before the refresh, since getDatas() sends no request while month
        // is null.
        month = getArgument<String?>("month")
        setDate()
        autoRefresh()
    }

    // Shows the "yyyy-M" month argument as "yyyy年M月"
    private fun setDate() {
        val inFormat = SimpleDateFormat("yyyy-M")
        val date = inFormat.parse(month)
        val outFormat = SimpleDateFormat("yyyy年M月")
        val text = outFormat.format(date)

        requireView().findViewById<TextView>(R.id.tv_data_month).text = text
    }

    override fun onRefreshing(): OnRefreshListener? = OnRefreshListener {
        getDatas()
    }

    private fun setBottom(data: RunDataMonthBean.DataBean.TotalMonthBean) {
        requireView().findViewById<TextView>(R.id.tv_total_mileage).text =
            data.totalMonthmileage.m2km().toString()
    }

    private fun getDatas() {

        // A request is made only when a user is cached and a month is set.
        UserCache.user?.data?.let { userBean ->
            month?.let { month ->
                viewModel.getRunDataMonth(userBean.id, month).observe(this, Observer {
                    if (it.status == Status.SUCCESS) {
                        // On a non-success status or a null payload, the list and total keep their
                        // earlier values.
                        it.data?.data?.let { data ->
                            setBottom(data.totalMonth)
                            adapter.update(data.totalMonthDetail)
                        }
                    }
                    // This is outside the success check, so the refresh indicator stops for every
                    // status the LiveData emits.
                    finishRefresh()
                })
            }
        }
    }
}
