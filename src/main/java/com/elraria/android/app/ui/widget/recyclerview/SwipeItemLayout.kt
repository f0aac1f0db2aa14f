/*
 * Lays out a content view with a menu to its right and reveals the menu by scrolling the layout
 * itself sideways. scrollX is the only open state: 0 means closed and menuWidth means fully open.
 * OnSwipeItemTouchListener on the RecyclerView decides when a gesture is a horizontal swipe. It
 * feeds finger movement to dragBy and calls settle on release. It remembers the one item left open
 * so the next touch elsewhere closes it first.
 */
package com.elraria.android.app.ui.widget.recyclerview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 左滑显示菜单的列表项：第一个子 View 是内容，第二个是排在内容右侧的菜单（如删除）。
 * 滑动由 RecyclerView 上的 OnSwipeItemTouchListener 驱动。
 */
class SwipeItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /**
     * Kept so each new drag or scroll cancels a running animation instead of fighting it.
     */
    private var animator: ValueAnimator? = null

    /**
     * Only the second child counts, so the scroll range never reaches any child after it.
     */
    private val menuWidth: Int
        get() = if (childCount > 1) getChildAt(1).measuredWidth else 0

    /**
     * Needs an exact match, so it is false while the menu is still animating open.
     */
    val isOpen: Boolean
        get() = menuWidth > 0 && scrollX == menuWidth

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = resolveSize(content.measuredWidth, widthMeasureSpec)
        val height = resolveSize(content.measuredHeight, heightMeasureSpec)
        // Re-measures the content at exactly the resolved size, so it always fills the whole row
        // even when the parent spec clamps it.
        if (content.measuredWidth != width || content.measuredHeight != height) {
            content.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            val lp = menu.layoutParams
            // A positive width is used as given; MATCH_PARENT and WRAP_CONTENT both measure
            // unbounded, so the menu takes its own content width. Its height always matches the
            // row.
            val widthSpec = if (lp.width > 0) MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
            else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        // Only the content's size is reported, so the menu lies outside the bounds until scrollX
        // brings it in.
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            left += child.measuredWidth
        }
        // Clamps scrollX if the menu became narrower than the current scroll.
        if (scrollX > menuWidth) scrollTo(menuWidth, 0)
    }

    /**
     * 内容跟随手指移动 dx（右移为正）
     */
    internal fun dragBy(dx: Int) {
        animator?.cancel()
        // A finger moving left gives a negative dx and a larger scrollX. With menuWidth 200 and
        // scrollX 50, dx -30 gives 80, and dx -300 stops at 200.
        scrollTo((scrollX - dx).coerceIn(0, menuWidth), 0)
    }

    /**
     * 松手后：露出过半则展开，否则收起
     */
    internal fun settle() {
        // With menuWidth 200, scrollX 101 opens and 100 closes.
        if (scrollX > menuWidth / 2) open() else close()
    }

    fun open() = smoothScrollTo(menuWidth)

    fun close() = smoothScrollTo(0)

    private fun smoothScrollTo(x: Int) {
        animator?.cancel()
        if (scrollX == x) return
        animator = ValueAnimator.ofInt(scrollX, x).apply {
            duration = 200
            addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        // A recycled row is reattached closed rather than keeping an earlier scroll.
        scrollTo(0, 0)
        super.onDetachedFromWindow()
    }

    /**
     * 加在 RecyclerView 上：横向滑动拖动手指下的 SwipeItemLayout；
     * 已有展开的项时，按下其他位置先把它收起
     */
    class OnSwipeItemTouchListener(context: Context) : RecyclerView.OnItemTouchListener {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var target: SwipeItemLayout? = null
        private var openItem: SwipeItemLayout? = null
        private var downX = 0f
        private var downY = 0f
        private var lastX = 0f
        private var dragging = false
        /**
         * True when this gesture only closed an open item; the whole gesture is then swallowed.
         */
        private var consuming = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    lastX = e.x
                    dragging = false
                    consuming = false
                    target = findSwipeItem(rv.findChildViewUnder(e.x, e.y))
                    val opened = openItem
                    if (opened != null && opened.isOpen) {
                        // 点在展开项的菜单上时交给菜单处理，否则收起
                        if (opened !== target || !inMenu(rv, opened, e.x)) {
                            opened.close()
                            openItem = null
                            consuming = true
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - downX
                    // A drag starts only past the touch slop and when horizontal movement beats
                    // vertical. With a slop of 8, dx 20 and dy 10 drags, while dy 25 leaves the
                    // scroll to the RecyclerView.
                    if (!consuming && !dragging && target != null &&
                        abs(dx) > touchSlop && abs(dx) > abs(e.y - downY)
                    ) {
                        dragging = true
                        // Restarting from here keeps the slop distance from jumping the content.
                        lastX = e.x
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
            }
            // Once this returns true, RecyclerView sends the rest of the gesture to onTouchEvent.
            return dragging || consuming
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val item = target
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> if (dragging && item != null) {
                    item.dragBy((e.x - lastX).toInt())
                    lastX = e.x
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging && item != null) {
                        item.settle()
                        // Uses the same half-way rule as settle. scrollX has not moved yet because
                        // the animation has only just started.
                        openItem = if (item.scrollX > item.menuWidth / 2) item else null
                    }
                    dragging = false
                    consuming = false
                }
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        private fun inMenu(rv: RecyclerView, item: SwipeItemLayout, x: Float): Boolean {
            val location = IntArray(2)
            val rvLocation = IntArray(2)
            item.getLocationOnScreen(location)
            rv.getLocationOnScreen(rvLocation)
            // e.x is relative to the RecyclerView, so the item's screen position is converted
            // first. For an item at 0 with width 360 and menu 120, x of 240 or more is in the
            // menu.
            val right = location[0] - rvLocation[0] + item.width
            return x >= right - item.menuWidth
        }

        private fun findSwipeItem(view: View?): SwipeItemLayout? {
            // Searches depth-first and returns the first SwipeItemLayout found, so it also works
            // when the row's root wraps it.
            if (view == null || view is SwipeItemLayout) return view as SwipeItemLayout?
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findSwipeItem(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }
    }
}
