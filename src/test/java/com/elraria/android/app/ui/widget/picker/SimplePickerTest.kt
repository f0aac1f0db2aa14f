/*
 * Robolectric tests of SimplePicker in its two forms: a number range with a unit, and a list of
 * strings. Both report the confirmed choice to a callback that adds it to chosen. dragAndConfirm()
 * works on the latest dialog in either form: it drags the wheel with id dpv_year by whole rows,
 * idles the main looper, then taps confirm.
 */
package com.elraria.android.app.ui.widget.picker

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.elraria.android.app.R
import com.elraria.android.app.ui.widget.PickerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SimplePickerTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val chosen = ArrayList<String>()
    private val callback = object : SimplePicker.Callback {
        override fun onSelected(time: String) {
            chosen.add(time)
        }
    }

    /** Drags the dialog's wheel by [rows] rows towards later items, lets go, then taps confirm. */
    private fun dragAndConfirm(rows: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        val wheel = dialog.findViewById<PickerView>(R.id.dpv_year)
        val step = wheel.textSize * wheel.lineSpacingMultiplier
        val t = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
        // The drag is split into two moves of half the distance each. Moving up the screen brings
        // later items to the middle.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10f, 300f - rows * step / 2, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10f, 300f - rows * step, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 300f - rows * step, 0))
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<android.view.View>(com.elraria.app_core.R.id.tv_confirm).performClick()
    }

    @Test
    fun numberPickerReportsTheNumberOnTheWheelWithItsUnit() {
        // The range is 100 to 250 and the wheel opens on 170. Three rows later is 173, which is
        // reported with "cm" appended.
        SimplePicker(activity, callback, "身高", 100, 250).apply {
            setScrollLoop(false)
            setUnit("cm")
        }.show(170)
        dragAndConfirm(3)
        assertEquals(listOf("173cm"), chosen)
    }

    @Test
    fun listPickerReportsTheDefaultUntouchedAndTheChosenEntryAfterAScroll() {
        // This first picker is confirmed untouched and reports its default. The second is dragged
        // one row, from the first entry to the second.
        SimplePicker(activity, callback, listOf("男", "女"), "性别").show("男")
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.elraria.app_core.R.id.tv_confirm).performClick()
        SimplePicker(activity, callback, listOf("男", "女"), "性别").show("男")
        dragAndConfirm(1)
        assertEquals(listOf("男", "女"), chosen)
    }
}
