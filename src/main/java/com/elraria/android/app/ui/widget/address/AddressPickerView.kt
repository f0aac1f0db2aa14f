package com.elraria.android.app.ui.widget.address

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
import com.bigkoo.pickerview.listener.OnItemSelectedListener
import com.elraria.android.app.bean.AddressBean
import com.elraria.android.app.ui.widget.PickerView

/**
 * 底部弹出的三列选择器（省、市、区），每列一个 PickerView。
 * 第一、二列滚动选中后回调各自的 OnItemSelectedListener（由调用方联动下一列的数据），
 * 点"确定"时把三列的选中下标交给 OnOptionsSelectListener。
 */
class AddressPickerView private constructor(private val builder: Builder) {

    interface OnOptionsSelectListener {
        fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View)
    }

    private val context = builder.context
    private val dialog = Dialog(context)
    private val wheels = List(3) { PickerView(context) }

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(builder.bgColor)
        }
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(builder.titleBgColor)
        }
        bar.addView(text("取消", builder.cancelColor, builder.subCalSize).apply {
            setOnClickListener { dismiss() }
        })
        bar.addView(
            text(builder.titleText, builder.titleColor, builder.titleSize).apply { gravity = Gravity.CENTER },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        )
        bar.addView(text("确定", builder.submitColor, builder.subCalSize).apply {
            setOnClickListener { v ->
                builder.listener.onOptionsSelect(
                    wheels[0].selectedIndex, wheels[1].selectedIndex, wheels[2].selectedIndex, v
                )
            }
        })
        root.addView(bar)
        val row = LinearLayout(context)
        wheels.forEachIndexed { i, wheel ->
            wheel.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize.toFloat(), context.resources.displayMetrics
            )
            wheel.textColorCenter = builder.textColorCenter
            wheel.dividerColor = builder.dividerColor
            wheel.lineSpacingMultiplier = builder.lineSpacingMultiplier
            wheel.setCanScrollLoop(false)
            val wheelListener = if (i == 0) builder.wheelListener1 else if (i == 1) builder.wheelListener2 else null
            wheel.setOnSelectListener(object : PickerView.OnSelectListener {
                override fun onSelect(view: View, selected: String) {
                    wheelListener?.onItemSelected(wheel.selectedIndex)
                }
            })
            row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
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

    private fun text(text: String, color: Int, sizeSp: Int) = TextView(context).apply {
        this.text = text
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
        val padding = (15 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    /**
     * 三列的数据（显示各项的名称），选中位置回到 setSelectOptions 给出的位置
     */
    fun setNPicker(options1: List<AddressBean>?, options2: List<AddressBean>?, options3: List<AddressBean>?) {
        listOf(options1, options2, options3).forEachIndexed { i, list ->
            wheels[i].setDataList(list.orEmpty().map { it.item_name ?: "" })
        }
        setCurrentItems(builder.option1, builder.option2, 0)
    }

    fun setCurrentItems(option1: Int, option2: Int, option3: Int) {
        wheels[0].setSelected(option1)
        wheels[1].setSelected(option2)
        wheels[2].setSelected(option3)
    }

    fun isShowing() = dialog.isShowing

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    class Builder(internal val context: Context, internal val listener: OnOptionsSelectListener) {
        internal var titleText = ""
        internal var contentTextSize = 18
        internal var dividerColor = Color.LTGRAY
        internal var option1 = 0
        internal var option2 = 0
        internal var bgColor = Color.WHITE
        internal var titleBgColor = Color.WHITE
        internal var titleColor = Color.BLACK
        internal var cancelColor = Color.GRAY
        internal var submitColor = Color.BLACK
        internal var titleSize = 18
        internal var subCalSize = 17
        internal var textColorCenter = Color.BLACK
        internal var lineSpacingMultiplier = 2.2f
        internal var wheelListener1: OnItemSelectedListener? = null
        internal var wheelListener2: OnItemSelectedListener? = null

        fun setTitleText(text: String) = apply { titleText = text }

        /** 滚轮文字大小（sp） */
        fun setContentTextSize(size: Int) = apply { contentTextSize = size }

        fun setDividerColor(color: Int) = apply { dividerColor = color }

        fun setSelectOptions(option1: Int, option2: Int) = apply {
            this.option1 = option1
            this.option2 = option2
        }

        fun setBgColor(color: Int) = apply { bgColor = color }

        fun setTitleBgColor(color: Int) = apply { titleBgColor = color }

        fun setTitleColor(color: Int) = apply { titleColor = color }

        fun setCancelColor(color: Int) = apply { cancelColor = color }

        fun setSubmitColor(color: Int) = apply { submitColor = color }

        /** 标题文字大小（sp） */
        fun setTitleSize(size: Int) = apply { titleSize = size }

        /** 取消、确定文字大小（sp） */
        fun setSubCalSize(size: Int) = apply { subCalSize = size }

        fun setTextColorCenter(color: Int) = apply { textColorCenter = color }

        /** 不显示单位标签，此项无效果 */
        fun isCenterLabel(@Suppress("UNUSED_PARAMETER") isCenterLabel: Boolean) = this

        fun setLineSpacingMultiplier(multiplier: Float) = apply { lineSpacingMultiplier = multiplier }

        /** 第一列选中项改变 */
        fun setWheelListener1(listener: OnItemSelectedListener) = apply { wheelListener1 = listener }

        /** 第二列选中项改变 */
        fun setWheelListener2(listener: OnItemSelectedListener) = apply { wheelListener2 = listener }

        fun build() = AddressPickerView(this)
    }
}
