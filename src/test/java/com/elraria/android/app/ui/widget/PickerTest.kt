/*
 * Robolectric tests of PickerView, the scrolling wheel, and of CustomDatePicker, whose dialog
 * holds such wheels. drag() imitates a finger swipe measured in rows and idles the main looper so
 * the wheel has settled before anything is checked. find() walks a view tree to collect the views
 * of one type, which is how the test reaches the date dialog's wheels and its confirm button.
 */
package com.elraria.android.app.ui.widget

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elraria.android.app.ui.widget.picker.CustomDatePicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PickerTest {

    /**
     * A bare activity, built per test instance, gives the views and dialogs a context.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Drags the wheel by [rows] rows (positive: later items come to the middle) and lets go. */
    private fun drag(wheel: PickerView, rows: Int) {
        // One row is textSize times lineSpacingMultiplier. For example, with 2 rows and a 60 px
        // row, the finger moves up 120 px in four steps of 30 px.
        val rowHeight = wheel.textSize * wheel.lineSpacingMultiplier
        val time = SystemClock.uptimeMillis()
        val x = 10f
        // For positive rows y shrinks, so the finger moves up and later items come to the middle.
        var y = 300f
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        repeat(4) {
            y -= rows * rowHeight / 4
            wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
        // Runs the work posted on the main looper, such as the wheel settling on an item, before
        // the caller's assertions.
        idle()
    }

    /**
     * Depth-first search that collects every view of [type] under root, root included, in tree
     * order. The date test relies on this order giving the year wheel first and the month wheel
     * second.
     */
    private fun <T : View> find(root: View, type: Class<T>, out: MutableList<T> = ArrayList()): List<T> {
        if (type.isInstance(root)) out.add(type.cast(root)!!)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, out)
        return out
    }

    @Test
    fun wheelReportsTheItemItStopsOnAndStaysWithinTheList() {
        val wheel = PickerView(activity)
        val picked = ArrayList<String>()
        wheel.setOnSelectListener(object : PickerView.OnSelectListener {
            override fun onSelect(view: View, selected: String) {
                picked.add(selected)
            }
        })
        // With looping off, a drag past either end stops on the end item.
        wheel.setCanScrollLoop(false)
        wheel.setDataList(listOf("150", "160", "170", "180", "190"))
        // Starts on index 1, "160". A 2-row drag stops on "180", and only the item where the wheel
        // stops is reported, not the items it passes.
        wheel.setSelected(1)

        drag(wheel, 2)
        assertEquals(listOf("180"), picked)

        // Five rows on from "180" would pass the end, so without looping the wheel stops on the
        // last item.
        drag(wheel, 5)
        assertEquals("190", picked.last())

        drag(wheel, -1)
        assertEquals("180", picked.last())
    }

    @Test
    fun datePickerHandsTheDateOnTheWheelsToTheCallbackOnConfirm() {
        val begin = Calendar.getInstance().apply { set(2000, Calendar.JANUARY, 1, 0, 0, 0) }.timeInMillis
        val end = Calendar.getInstance().apply { set(2020, Calendar.DECEMBER, 31, 0, 0, 0) }.timeInMillis
        val chosen = ArrayList<Long>()
        CustomDatePicker(activity, object : CustomDatePicker.Callback {
            override fun onTimeSelected(timestamp: Long) {
                chosen.add(timestamp)
            }
        }, begin, end).apply {
            // With precise time off, the chosen time is expected to be midnight, 00:00.
            setCanShowPreciseTime(false)
            setScrollLoop(false)
            setCanShowAnim(true)
            show("2010-01-31")
        }
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val wheels = find(root, PickerView::class.java)
        drag(wheels[0], 2) // year 2012
        drag(wheels[1], 1) // February: the 31st becomes the 29th
        // The confirm button is found by its text among all TextViews in the dialog.
        find(root, TextView::class.java).first { it.text == "确定" }.performClick()

        // single() requires the callback to have run exactly once.
        val date = Calendar.getInstance().apply { timeInMillis = chosen.single() }
        assertEquals(
            listOf(2012, Calendar.FEBRUARY, 29, 0, 0),
            listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE).map { date.get(it) }
        )
    }
}
