/*
 * Builds one centred TextView tab per page title of a ViewPager's adapter inside a horizontal
 * LinearLayout, and keeps tab and page in step both ways. A tab click sets the pager's current
 * item, and the pager's page-selected callback restyles the tabs through select.
 * setupWithViewPager attaches a pager and builds the tabs, which are rebuilt whenever that pager's
 * adapter is swapped. selectedPosition is shared between select and dispatchDraw, which paints the
 * indicator bar under that tab after the children are drawn.
 */
package com.elraria.android.app.ui.widget.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 标签栏：每个标签是 ViewPager 适配器的一页标题（getPageTitle）。
 * 点标签翻到该页，翻页时选中对应标签；不超过 4 个标签时平分宽度，否则可横向滚动。
 */
class XTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    /**
     * The only child of this scroll view; populate and select treat every child of it as a
     * TextView tab, so nothing else may be added to it.
     */
    private val strip = LinearLayout(context)
    private var viewPager: ViewPager? = null
    /**
     * Not range-checked: a position with no tab makes getChildAt return null, so no indicator is
     * drawn.
     */
    private var selectedPosition = 0
    private val selectedColor = themeColor(context)
    private val normalColor = Color.parseColor("#999999")
    private val indicatorHeight = dp(2f)
    private val indicatorPaint = Paint().apply { color = selectedColor }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = select(position)
    }
    /**
     * Swapping the adapter rebuilds the tabs from the new adapter's titles.
     */
    private val adapterChangeListener = ViewPager.OnAdapterChangeListener { pager, _, _ -> populate(pager) }

    init {
        isHorizontalScrollBarEnabled = false
        // Filling the viewport lets the weighted tabs stretch across the whole width when there
        // are few of them.
        isFillViewport = true
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Listeners come off the old pager first, so a layout moved to another pager stops reacting to
     * the old one; null clears the tabs.
     */
    fun setupWithViewPager(viewPager: ViewPager?) {
        this.viewPager?.apply {
            removeOnPageChangeListener(pageChangeListener)
            removeOnAdapterChangeListener(adapterChangeListener)
        }
        this.viewPager = viewPager
        if (viewPager == null) {
            strip.removeAllViews()
            return
        }
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.addOnAdapterChangeListener(adapterChangeListener)
        populate(viewPager)
    }

    /**
     * With no adapter the strip stays empty. Up to FIXED_MAX_TABS tabs get width 0 and weight 1,
     * so they share the width equally, about 360 px each for 3 tabs in 1080 px; with more tabs,
     * each wraps its title and the strip scrolls.
     */
    private fun populate(pager: ViewPager) {
        strip.removeAllViews()
        val adapter: PagerAdapter = pager.adapter ?: return
        val count = adapter.count
        for (i in 0 until count) {
            val tab = TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                val padding = dp(12f)
                setPadding(padding, 0, padding, 0)
                // Each listener captures its own i, so clicking tab i selects page i.
                setOnClickListener { pager.currentItem = i }
            }
            val params = if (count <= FIXED_MAX_TABS) {
                LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            } else {
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            }
            strip.addView(tab, params)
        }
        select(pager.currentItem)
    }

    private fun select(position: Int) {
        selectedPosition = position
        for (i in 0 until strip.childCount) {
            (strip.getChildAt(i) as TextView).apply {
                isSelected = i == position
                setTextColor(if (i == position) selectedColor else normalColor)
                typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
        // Posted so it runs after layout, when tab.left and width are known; it centres the tab:
        // left 600, width 200 in a 1080 px view scrolls to 600 - (1080 - 200) / 2 = 160.
        strip.getChildAt(position)?.let { tab ->
            post { smoothScrollTo(tab.left - (width - tab.width) / 2, 0) }
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = strip.getChildAt(selectedPosition) ?: return
        // The bar spans the middle half of the tab along the bottom edge: a tab from 100 to 300 px
        // has inset 50, so the bar runs from 150 to 250.
        val inset = tab.width / 4f
        canvas.drawRect(
            tab.left + inset, (height - indicatorHeight).toFloat(),
            tab.right - inset, height.toFloat(), indicatorPaint
        )
    }

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    companion object {
        // Largest tab count at which tabs share the width equally.
        private const val FIXED_MAX_TABS = 4

        /**
         * 主题的 colorPrimary，取不到时用深灰
         */
        private fun themeColor(context: Context): Int {
            // colorPrimary is used only when it resolves, after following references, to a colour
            // integer; anything else falls back to the fixed grey.
            val value = TypedValue()
            return if (context.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true) &&
                value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
            ) value.data else Color.parseColor("#333333")
        }
    }
}
