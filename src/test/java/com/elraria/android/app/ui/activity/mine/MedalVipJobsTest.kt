/*
 * Holds the top-level helpers the mine-area tests share, plus the medal and VIP tests.
 * openFromMine starts home, opens the Mine tab, taps an entry and returns the next screen, which
 * nextScreen starts from lastAsked and settles. row lays a RecyclerView out so its view holders
 * exist before they are read. Each test starts its own backend because one needs a changed seed.
 */
package com.elraria.android.app.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.activity.HomeActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Opens the Mine tab from home and taps one of its entries; answers the screen it opened. */
fun openFromMine(entry: Int): Activity {
    val home = AppHost.start(HomeActivity::class.java)
    AppHost.settle()
    // The Mine fragment is found by its tag, mine.
    home.findViewById<RadioButton>(R.id.rb_mine).performClick()
    AppHost.settle()
    home.supportFragmentManager.findFragmentByTag("mine")!!.requireView().findViewById<View>(entry).performClick()
    return nextScreen()
}

/** The last screen the app asked for (other asks, e.g. for permissions, are passed over); clears the asks. */
fun lastAsked(): Intent? = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
    .toList().firstOrNull { it.component != null }

/**
 * Settling lets the new screen's backend loads finish before it is read.
 */
fun nextScreen(): Activity = AppHost.start(lastAsked()!!).also { AppHost.settle() }

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Measuring and laying out at 1080 by 1920 makes the list bind its visible rows; without this
 * findViewHolderForAdapterPosition finds no holder.
 */
fun RecyclerView.row(i: Int): View {
    measure(0, 0)
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

@RunWith(RobolectricTestRunner::class)
class MedalVipJobsTest {

    @After
    fun tearDown() = Backend.stop()

    @Test
    fun medalsShowInAGridAndATapOpensTheDetailAtThatMedal() {
        Backend.start()
        AppHost.signIn()
        val medals = openFromMine(R.id.rl_medal)
        // One of three medals is won: the first, 20 days ago; the second is not.
        assertEquals("1/3", medals.text(R.id.tv_title_right))
        val grid = medals.findViewById<RecyclerView>(R.id.rv_medal_list)
        assertEquals(listOf("First 5 km", "Ten km", "Seven days"),
            (0..2).map { grid.row(it).findViewById<TextView>(R.id.tv_medal).text.toString() })
        fun detail(i: Int): List<String> {
            grid.row(i).performClick()
            val d = nextScreen()
            return listOf(d.text(R.id.tv_title), d.text(R.id.tv_des), d.text(R.id.tv_date))
        }
        val won = LocalDate.now().minusDays(20).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))
        assertEquals(listOf("First 5 km", "Run 5 km in one go", "-${won}获得-"), detail(0))
        assertEquals(listOf("Ten km", "Run 10 km in one go", "-未获得-"), detail(1))
    }

    @Test
    fun withNoMedalsTheGridShowsTheEmptyView() {
        // Reads the seed resource and drops its medals, so the backend returns an empty list.
        val seed = JsonParser.parseString(javaClass.getResource("/stubs/backend/seed.json")!!.readText()).asJsonObject
        seed.remove("medals")
        Backend.start(seed.toString())
        AppHost.signIn()
        val grid = openFromMine(R.id.rl_medal).findViewById<RecyclerView>(R.id.rv_medal_list)
        // With no medals the adapter shows a single empty-view row, which has no tv_medal.
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals(null, grid.row(0).findViewById<View>(R.id.tv_medal))
    }

    @Test
    fun vipShowsItsStateStarsAndSaving() {
        Backend.start()
        AppHost.signIn()
        val vip = openFromMine(R.id.ll_vip)
        assertEquals("已开通", vip.text(R.id.tv_vip_status))
        assertEquals("有效期至" + UserCache.user!!.data.vipEndDate, vip.text(R.id.tv_vip_time))
        assertEquals("x3" to "6", vip.text(R.id.tv_star_num) to vip.text(R.id.tv_discount_money))
        val stars = vip.findViewById<RecyclerView>(R.id.rv_star)
        // Thirty star slots; the first three are yellow, matching x3, and the fourth is gray.
        assertEquals(30, stars.adapter!!.itemCount)
        assertEquals(listOf(R.drawable.ic_star_yellow, R.drawable.ic_star_yellow, R.drawable.ic_star_yellow, R.drawable.ic_star_gray),
            (0..3).map { shadowOf(stars.row(it).findViewById<ImageView>(R.id.iv_star).drawable).createdFromResId })

        // This account's VIP has run out, so the screen shows it as not open and expired.
        AppHost.signIn("13800000002")
        val other = AppHost.start(VipActivity::class.java)
        assertEquals("未开通" to "您的VIP已过期", other.text(R.id.tv_vip_status) to other.text(R.id.tv_vip_time))
    }
}
