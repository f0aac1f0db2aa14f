/*
 * Checks the RecyclerView `setUp` helper and the AbstractAdapter it returns on a bare activity
 * that holds only the list. `layout` first runs pending main-looper work and then measures and
 * lays the list out at 480×800, so view holders exist before rows are read. One test covers the
 * empty-layout row as items come and go through `update` and `add`; the other covers the click
 * callback and the `selected` index, and how a change to it redraws the rows.
 */
package com.elraria.android.app.ui.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AbstractAdapterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The list is the whole content view, so `getChildAt(0)` is its first row.
     */
    private val list = RecyclerView(activity).also { activity.setContentView(it) }

    private fun layout() {
        // Pending posts from adapter changes run before measuring, so the next layout pass sees
        // the new items.
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(
            View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 480, 800)
    }

    /**
     * Throws if the position has no laid-out holder.
     */
    private fun rowText(position: Int): String =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(android.R.id.text1).text.toString()

    @Test
    fun emptyLayoutShowsUntilItemsArriveAndComesBackWhenTheyGo() {
        val adapter = list.setUp(
            emptyList<String>(), android.R.layout.simple_list_item_1,
            { holder, item -> holder.getView<TextView>(android.R.id.text1).text = item },
            emptyLayoutResId = android.R.layout.simple_list_item_2
        )
        layout()
        // With no items the adapter still reports one row, the empty layout, which is the one with
        // a `text2` view.
        assertEquals(1, adapter.itemCount)
        assertNotNull(list.getChildAt(0).findViewById<View>(android.R.id.text2))

        adapter.update(listOf("a", "b"))
        layout()
        assertEquals(2, adapter.itemCount)
        // Once items exist, the first row is an ordinary item row with no `text2`.
        assertNull(list.getChildAt(0).findViewById<View>(android.R.id.text2))
        assertEquals("b", rowText(1))

        adapter.add(listOf("c"))
        layout()
        // `add` appends after the items already there, unlike `update`, which replaces them.
        assertEquals(listOf("a", "b", "c"), adapter.itemList)

        adapter.update(emptyList())
        layout()
        // Emptying the list again brings back the single empty-layout row.
        assertEquals(1, adapter.itemCount)
        assertNotNull(list.getChildAt(0).findViewById<View>(android.R.id.text2))
    }

    @Test
    fun tappingARowReportsItAndSelectionRebindsTheRows() {
        val clicks = ArrayList<String>()
        // Declared before assignment because both lambdas read `adapter`, which exists only once
        // `setUp` has returned.
        lateinit var adapter: AbstractAdapter<String>
        adapter = list.setUp(
            listOf("a", "b", "c"), android.R.layout.simple_list_item_1,
            { holder, item ->
                val mark = if (adapter.selected == holder.adapterPosition) "*" else ""
                holder.getView<TextView>(android.R.id.text1).text = item + mark
            },
            { item, position ->
                clicks.add("$item@$position")
                adapter.selected = position
            }
        )
        layout()
        // Nothing is selected at first, which is shown as -1.
        assertEquals(-1, adapter.selected)
        assertEquals("a", rowText(0))

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        layout()
        assertEquals(listOf("c@2"), clicks)
        // Clicking position 2 gives one callback, "c@2", and after the rebind only the third row
        // carries the mark.
        assertEquals(listOf("a", "b", "c*"), (0..2).map { rowText(it) })

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        layout()
        // Selecting row 0 removes the mark from row 2, so only one row is marked at a time.
        assertEquals(listOf("a*", "b", "c"), (0..2).map { rowText(it) })
    }
}
