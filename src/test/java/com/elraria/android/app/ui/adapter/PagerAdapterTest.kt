/*
 * Checks the two fragment pager adapters by the visible hints the ViewPager gives their fragments.
 * HintFragment keeps every hint in order, and `visible()` reads the last hint of each page, or
 * null for a page that was never hinted. One test links an XTabLayout to the pager and checks the
 * tab titles and that tapping a tab makes that tab's page the visible one; the other checks
 * ViewPagerAdapter alone as the current page changes.
 */
package com.elraria.android.app.ui.adapter

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.elraria.android.app.ui.widget.tablayout.XTabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Records the visibility hints a pager gives it, as BaseFragment's lazyLoad reads them. */
class HintFragment : Fragment() {
    /**
     * Every hint is appended, so the last entry is the page's current state.
     */
    val hints = ArrayList<Boolean>()

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        hints.add(isVisibleToUser)
    }

    /**
     * A bare view is enough, since only the hints are checked.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)
}

@RunWith(RobolectricTestRunner::class)
class PagerAdapterTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * A fragment pager needs its container to have an id, so one is generated.
     */
    private val pager = ViewPager(activity).apply { id = View.generateViewId() }
    private val fragments = List(3) { HintFragment() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * null means the pager has not created that page or hinted at it yet.
     */
    private fun visible() = fragments.map { it.hints.lastOrNull() }

    @Test
    fun tabsShowThePageTitlesAndATappedTabsPageIsTheVisibleOne() {
        val tabs = XTabLayout(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(pager)
        })
        pager.adapter = TabViewPagerAdapter(activity.supportFragmentManager, fragments, listOf("日", "周", "月"))
        // Tab titles come from the adapter's page titles once the tab layout is linked to the
        // pager.
        tabs.setupWithViewPager(pager)
        idle()
        // At the start page 0 is visible, page 1 is created next to it but hidden, and page 2 has
        // not been created yet.
        assertEquals(listOf(true, false, null), visible())

        // The tab views are the children of the layout's first child.
        val strip = tabs.getChildAt(0) as LinearLayout
        assertEquals(listOf("日", "周", "月"), (0 until strip.childCount).map { (strip.getChildAt(it) as TextView).text.toString() })

        strip.getChildAt(2).performClick()
        idle()
        assertEquals(2, pager.currentItem)
        // Jumping to page 2 creates it as visible and hides the other two.
        assertEquals(listOf(false, false, true), visible())
    }

    @Test
    fun viewPagerAdapterGivesTheCurrentPageTheVisibleHint() {
        activity.setContentView(pager)
        pager.adapter = ViewPagerAdapter(activity.supportFragmentManager, fragments)
        idle()
        // Without tabs the start is the same: the current page is visible, its neighbour hidden,
        // and the third page untouched.
        assertEquals(listOf(true, false, null), visible())

        pager.currentItem = 1
        idle()
        // On page 1 both neighbours exist, so page 2 is now created with a false hint.
        assertEquals(listOf(false, true, false), visible())
    }
}
