package com.elraria.android.app.ui.widget.picker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.elraria.android.app.ui.widget.PickerView
import com.elraria.android.app.utils.DateFormatUtils
import java.util.Calendar
import java.util.Locale

/**
 * 底部弹出的日期（可选到分钟）滚轮选择器，可选范围为 [beginTime, endTime]。
 * 点"确定"时把选中的时间戳交给 Callback。
 */
class CustomDatePicker(
    private val context: Context,
    private val callback: Callback,
    beginTime: Long,
    endTime: Long
) {

    interface Callback {
        /**
         * @param timestamp 选中的时间（毫秒）
         */
        fun onTimeSelected(timestamp: Long)
    }

    private val begin = Calendar.getInstance().apply { timeInMillis = minOf(beginTime, endTime) }
    private val end = Calendar.getInstance().apply { timeInMillis = maxOf(beginTime, endTime) }
    private val selected = Calendar.getInstance()
    private var canShowPreciseTime = true

    /** 年、月、日、时、分，依次对应 FIELDS */
    private val wheels = ArrayList<PickerView>()
    private val hourMinuteViews = ArrayList<View>()
    private val dialog: Dialog = Dialog(context)

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        bar.addView(button("取消") { dialog.dismiss() })
        bar.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
        bar.addView(button("确定") {
            callback.onTimeSelected(selected.timeInMillis)
            dialog.dismiss()
        })
        root.addView(bar)
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        UNITS.forEachIndexed { i, unit ->
            val wheel = PickerView(context)
            wheel.setOnSelectListener(object : PickerView.OnSelectListener {
                override fun onSelect(view: View, selected: String) {
                    onWheelSelected(i, selected.toInt())
                }
            })
            val label = TextView(context).apply { text = unit }
            wheels.add(wheel)
            row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(label)
            if (i >= 3) {
                hourMinuteViews.add(wheel)
                hourMinuteViews.add(label)
            }
        }
        root.addView(row)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun button(text: String, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setOnClickListener { onClick() }
    }

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    /**
     * 是否显示时、分滚轮；不显示时选中的时间为当天 00:00
     */
    fun setCanShowPreciseTime(canShowPreciseTime: Boolean) {
        this.canShowPreciseTime = canShowPreciseTime
        hourMinuteViews.forEach { it.visibility = if (canShowPreciseTime) View.VISIBLE else View.GONE }
    }

    fun setScrollLoop(canLoop: Boolean) {
        wheels.forEach { it.setCanScrollLoop(canLoop) }
    }

    fun setCanShowAnim(canShowAnim: Boolean) {
        wheels.forEach { it.setCanShowAnim(canShowAnim) }
    }

    /**
     * 以 time 为初始选中时间显示（超出范围时取最近的边界）
     */
    fun show(time: Long) {
        selected.timeInMillis = time.coerceIn(begin.timeInMillis, end.timeInMillis)
        if (!canShowPreciseTime) {
            selected.set(Calendar.HOUR_OF_DAY, 0)
            selected.set(Calendar.MINUTE, 0)
        }
        selected.set(Calendar.SECOND, 0)
        selected.set(Calendar.MILLISECOND, 0)
        refreshWheels()
        dialog.show()
    }

    /**
     * @param dateStr "yyyy-MM-dd"（显示时分时为 "yyyy-MM-dd HH:mm"）
     */
    fun show(dateStr: String) {
        show(DateFormatUtils.str2Long(dateStr, canShowPreciseTime))
    }

    private fun onWheelSelected(wheel: Int, value: Int) {
        val field = FIELDS[wheel]
        if (field == Calendar.DAY_OF_MONTH) {
            selected.set(field, value)
        } else {
            // 先把日定为 1，避免 1 月 31 日切到 2 月时进位到 3 月
            val day = selected.get(Calendar.DAY_OF_MONTH)
            selected.set(Calendar.DAY_OF_MONTH, 1)
            selected.set(field, if (field == Calendar.MONTH) value - 1 else value)
            selected.set(Calendar.DAY_OF_MONTH, minOf(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        if (selected.before(begin)) selected.timeInMillis = begin.timeInMillis
        if (selected.after(end)) selected.timeInMillis = end.timeInMillis
        refreshWheels()
    }

    /**
     * 按当前选中时间和可选范围重建各滚轮的数据
     */
    private fun refreshWheels() {
        FIELDS.forEachIndexed { i, field ->
            // 上级各项都等于边界时，本级才受边界限制
            val atBegin = FIELDS.take(i).all { selected.get(it) == begin.get(it) }
            val atEnd = FIELDS.take(i).all { selected.get(it) == end.get(it) }
            val min = if (atBegin) display(begin, field) else fieldMin(field)
            val max = if (atEnd) display(end, field) else fieldMax(field)
            val values = (min..max).toList()
            wheels[i].setDataList(values.map { if (field == Calendar.YEAR) it.toString() else String.format(Locale.US, "%02d", it) })
            wheels[i].setSelected(values.indexOf(display(selected, field)))
        }
    }

    private fun display(calendar: Calendar, field: Int) =
        if (field == Calendar.MONTH) calendar.get(field) + 1 else calendar.get(field)

    private fun fieldMin(field: Int) = when (field) {
        Calendar.MONTH, Calendar.DAY_OF_MONTH -> 1
        else -> 0
    }

    private fun fieldMax(field: Int) = when (field) {
        Calendar.MONTH -> 12
        Calendar.DAY_OF_MONTH -> selected.getActualMaximum(Calendar.DAY_OF_MONTH)
        Calendar.HOUR_OF_DAY -> 23
        else -> 59
    }

    companion object {
        private val FIELDS = intArrayOf(
            Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE
        )
        private val UNITS = arrayOf("年", "月", "日", "时", "分")
    }
}
