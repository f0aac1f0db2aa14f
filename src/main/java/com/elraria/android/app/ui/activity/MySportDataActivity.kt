/*
 * Shows a user's sport totals from SportCache and a line chart of per-day run durations from
 * SportDataViewModel's runWeekData. initData fills the summary text views from the cached data,
 * sets up the chart through initChart, then observes the view model. On each successful result,
 * showLineChart builds one data set from the day list, and setChartFillDrawable puts a drawable
 * fill under the line. The axis and legend fields are lateinit and are set only in initChart, so
 * it must run before showLineChart reads xAxis.
 */
package com.elraria.android.app.ui.activity

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.elraria.android.app.R
import com.elraria.android.app.bean.RunWeekDataBean
import com.elraria.android.app.cache.SportCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseBlackThemeActivity
import com.elraria.android.app.ui.widget.font.FontTextView
import com.elraria.android.app.viewmodel.SportDataViewModel
import com.elraria.app_utils.m2km
import com.elraria.app_utils.toDateLong
import com.elraria.app_utils.toDateStr

class MySportDataActivity :BaseBlackThemeActivity<SportDataViewModel>() {

    override fun init(){
    }
    override fun initEvent() {
        super.initEvent()

        // The back icon closes the screen.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }

    override fun initData() {
        super.initData()

         // If the cache returns null, or data, userInfo or weekData is null, the matching text
         // views keep their layout defaults; the chart is still set up below.
         SportCache.getSportCenterData()?.let {
            it.data?.userInfo?.let{userBean->

                findViewById<FontTextView>(R.id.tv_sport_time).text = userBean.totalDuration.toString()

                findViewById<FontTextView>(R.id.tv_kcal).text = userBean.totalCal.toString()

                findViewById<FontTextView>(R.id.tv_day).text = userBean.runDays.toString()

                // Running-only mileage is the total minus game and live mileage, taken before m2km
                // is applied; e.g. total 10000, game 2000 and live 3000 leave 5000 to convert.
                findViewById<FontTextView>(R.id.tv_run_mileage).text =
                    (userBean.totalMileage -userBean.gameTotalMileage -userBean.liveTotalMileage).m2km().toString()

                // The same subtraction is applied to duration; e.g. total 90, game 20 and live 30
                // show 40.
                findViewById<FontTextView>(R.id.tv_run_duration).text =
                    (userBean.totalDuration -userBean.gameTotalDuration -userBean.liveTotalDuration).toString()

                findViewById<FontTextView>(R.id.tv_live_time).text = userBean.liveTotalDuration.toString()

                findViewById<FontTextView>(R.id.tv_foot_game_duration).text = userBean.gameTotalDuration.toString()

            }

            it.data?.weekData?.let{weekDataBean->

                findViewById<FontTextView>(R.id.tv_week_duration).text = weekDataBean.weekDuration.toString()

                findViewById<FontTextView>(R.id.tv_week_mileage).text = weekDataBean.weekMileage.m2km().toString()
            }

        }

        val   chart=findViewById<LineChart>(R.id.lc_lineChart)
        // initChart runs before getWeekData, so the lateinit xAxis is set before the observer can
        // call showLineChart.
        initChart(chart)
        getWeekData()
    }

    private  fun  getWeekData(){


        // The observer is bound to this activity's lifecycle; non-success statuses and null
        // payloads leave the chart as it was.
        viewModel.runWeekData.observe(this){
            if (it.status==Status.SUCCESS){
                it.data?.data?.let {data ->

                    showLineChart(data, "", Color.parseColor("#e04d38"))
                    val drawable = ContextCompat.getDrawable(this, R.drawable.fade_blue)

                    // The fill is applied after showLineChart because setChartFillDrawable acts
                    // only when the chart already holds a data set.
                    setChartFillDrawable(drawable!!)

                }
            }
        }
    }


    /**
     * These chart parts are assigned in initChart; showLineChart later reuses xAxis to install its
     * label formatter.
     */
    private lateinit var legend: Legend
    private lateinit var limitLine: LimitLine
    private lateinit var xAxis: XAxis

    private lateinit var leftYAxis: YAxis

    private lateinit var rightYAxis: YAxis

    private fun initChart(lineChart: LineChart) {
        lineChart.setDrawGridBackground(false)
        lineChart.setBackgroundColor(Color.WHITE)
        lineChart.setDrawBorders(false)
        //拖拽不可用
        lineChart.setDragEnabled(false)
        //是否可以触摸
        lineChart.setTouchEnabled(false)
        // The Y reveal animation runs for 2500 ms and the X reveal for 1500 ms.
        lineChart.animateY(2500)
        lineChart.animateX(1500)
        /***XY轴的设置***/
        lineChart.description.isEnabled = false
        xAxis = lineChart.xAxis
        leftYAxis = lineChart.axisLeft
        rightYAxis = lineChart.axisRight
        //X轴设置显示位置在底部
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // A minimum of 0 and a granularity of 1 keep x labels on whole indices, which match the
        // entry positions built in showLineChart.
        xAxis.axisMinimum = 0f
        xAxis.granularity = 1f
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.textSize = 8f

        leftYAxis.axisMinimum = 0f
        rightYAxis.axisMinimum = 0f


        xAxis.setDrawGridLines(false)

        rightYAxis.setDrawGridLines(false)
        leftYAxis.setDrawGridLines(false)

        leftYAxis.enableGridDashedLine(10f, 10f, 0f)

        // Both Y axes are hidden, so their minimum of 0 only fixes the floor of the value range
        // and draws no labels.
        rightYAxis.setEnabled(false)
        leftYAxis.setEnabled(false)


        /***折线图例 标签 设置***/
        legend = lineChart.legend
        legend.setForm(Legend.LegendForm.LINE)
        legend.textSize = 12f
        //显示位置 左下方
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)

        // The legend styling above has no visible effect while the legend is disabled; enabling it
        // would show the legend with these settings.
        legend.setEnabled(false)
    }

    //初始化 LineChartSet
    private fun initLineDataSet(
        lineDataSet: LineDataSet,
        color: Int,
        mode: LineDataSet.Mode?
    ) {
        lineDataSet.color = color
        lineDataSet.setCircleColor(color)
        lineDataSet.lineWidth = 1f
        lineDataSet.circleRadius = 3f
        //设置曲线值的圆点是实心还是空心
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.valueTextSize = 10f
        lineDataSet.setDrawValues(false)
        //设置折线图填充
        lineDataSet.setDrawFilled(true)
        lineDataSet.formLineWidth = 1f

        lineDataSet.formSize = 15f

        // A null mode falls back to cubic Bezier; showLineChart passes CUBIC_BEZIER explicitly.
        if (mode == null) {
            //设置曲线展示为圆滑曲线（如果不设置则默认折线）
            lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        } else {
            lineDataSet.mode = mode
        }
    }

    /**
     * 展示线性图
     *
     * @param name  标签名字
     * @param color 图表的颜色
     */
    fun showLineChart(
        dataList: List<RunWeekDataBean.DataBean>,
        name: String,
        color: Int
    ) {
        val entries: MutableList<Entry> = ArrayList()


        for ((index, bean) in dataList.withIndex()) {
            // Each day's list position becomes its x value and its duration its y value, so the
            // first day sits at x=0.
            entries.add(Entry(index.toFloat(), bean.duration))
        }

        xAxis.valueFormatter = object:ValueFormatter(){
            override fun getFormattedValue(value: Float): String {
                // The axis value is reduced modulo the list size to get an index; with 7 days, x=3
                // maps to the fourth day. That day's days string is parsed with the pattern
                // yyyy-MM-dd and reformatted as M月dd日, so the 3rd of the fifth month reads 5月03日.
                val position=(value%dataList.size).toInt()
                 val day=dataList[position]
                 return  day.days.toDateLong("yyyy-MM-dd").toDateStr("M月dd日")
            }
        }



        // 每一个LineDataSet代表一条线
        val lineDataSet = LineDataSet(entries, name)
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.CUBIC_BEZIER)
        val lineData = LineData(lineDataSet)
        // Setting new data on the chart replaces the previous data set, including any fill set
        // earlier.
        findViewById<LineChart>(R.id.lc_lineChart).data = lineData
    }


    //设置折线图填充
    fun setChartFillDrawable(drawable: Drawable) {
        // Only the first data set is changed; invalidate forces a redraw so the new fill appears.
        if (findViewById<LineChart>(R.id.lc_lineChart).data != null && findViewById<LineChart>(R.id.lc_lineChart).data.dataSetCount > 0) {
            val lineDataSet = findViewById<LineChart>(R.id.lc_lineChart).data.getDataSetByIndex(
                0
            ) as LineDataSet
            lineDataSet.setDrawFilled(true)
            lineDataSet.fillDrawable = drawable
            findViewById<LineChart>(R.id.lc_lineChart).invalidate()
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_my_sport_data
}
