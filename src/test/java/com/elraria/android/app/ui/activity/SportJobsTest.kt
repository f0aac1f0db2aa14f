/*
 * Checks the sport screens reached from the home tab against the seeded Backend: the ranking tabs
 * and their paging, the monthly sport history, the totals with the week chart, and live lessons
 * with their ranking. fromHome starts the Backend with a seed, signs in, opens HomeActivity, taps
 * a button and starts the activity that tap asked for. Expected values are computed from myRuns
 * relative to today, so the assertions hold on any date. Rows are read by scrolling the
 * RecyclerView to each position and laying it out again, because only rows in view have holders.
 */
package com.elraria.android.app.ui.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
import com.elraria.android.app.ui.activity.mine.HomePageActivity
import com.elraria.android.app.ui.activity.rank.RankListActivity
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import java.time.LocalDate
import java.time.YearMonth
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SportJobsTest {

    /**
     * The default seed is read from the test resources for each test instance; the ranking test
     * adds runners to a parsed copy and passes that instead.
     */
    private val seed = SportJobsTest::class.java.getResourceAsStream("/stubs/backend/seed.json")!!.reader().readText()

    /** The signed-in user's (13800000001) runs in the default seed: days ago to (minutes, metres). */
    private val myRuns = mapOf(0 to (32 to 5200), 1 to (50 to 8000), 2 to (30 to 4800),
        5 to (28 to 4500), 20 to (42 to 7000))

    /**
     * Each test starts its own Backend through fromHome, so it is stopped after every test.
     */
    @After
    fun tearDown() = Backend.stop()

    /** Signs in, lets the home tab load, taps [button] there and opens the page it asks for. */
    private fun <T : Activity> fromHome(button: Int, cls: Class<T>, seedJson: String = seed): T {
        Backend.start(seedJson)
        AppHost.signIn()
        val home = AppHost.start(HomeActivity::class.java)
        AppHost.settle()
        home.findViewById<View>(button).performClick()
        // The page is started from the intent the tap recorded, then settled so that its first
        // requests are answered before anything is read.
        return open(cls).also { AppHost.settle() }
    }

    /**
     * Takes and removes every started intent recorded so far, so a later call sees only intents
     * started since.
     */
    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

    /**
     * Starts the last recorded intent for cls; throws NoSuchElementException if the app asked for
     * no such activity.
     */
    private fun <T : Activity> open(cls: Class<T>): T = AppHost.start(cls, started().last { it.component?.className == cls.name })

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * The tab layout's first child holds one view per tab, each a TextView whose text is the tab
     * label.
     */
    private fun tabs(layout: ViewGroup) = (layout.getChildAt(0) as ViewGroup).let { s -> (0 until s.childCount).map { s.getChildAt(it) as TextView } }

    /** Row [i] of the list, scrolled into view (a row's view is reused once scrolled off). */
    private fun row(rv: RecyclerView, i: Int): View {
        // Scrolling, then measuring and laying out by hand, gives row i a view holder without
        // waiting for a frame; before the list has a height, the height spec falls back to 0,
        // which means unspecified.
        rv.scrollToPosition(i)
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
            if (rv.height > 0) View.MeasureSpec.makeMeasureSpec(rv.height, View.MeasureSpec.EXACTLY) else 0)
        rv.layout(rv.left, rv.top, rv.right, rv.top + rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * One value per item in the adapter's list, each read after its row is scrolled into view.
     */
    private fun <T> rows(rv: RecyclerView, f: (View) -> T) = (rv.adapter as AbstractAdapter<*>).itemList.indices.map { f(row(rv, it)) }

    /**
     * Metres to kilometres with two decimals in US format: 5200 gives 5.20.
     */
    private fun km(m: Int) = String.format(Locale.US, "%.2f", m / 1000.0)

    @Test
    fun rankingsListTodayYesterdayMonthAndAllWithMoreRowsAtTheEnd() {
        // 22 more runners today, so today's list has more than one page (20)
        val json = JsonParser.parseString(seed).asJsonObject
        // Runners R1 to R22 each run 100 m today, R$i for i minutes, so R22 and R21 lead these new
        // runners.
        for (i in 1..22) {
            json.getAsJsonArray("users").add(JsonObject().apply { addProperty("phone", "139000000%02d".format(i)); addProperty("nickname", "R$i"); addProperty("sex", 1) })
            json.getAsJsonArray("runs").add(JsonObject().apply {
                addProperty("user", "139000000%02d".format(i)); addProperty("daysAgo", 0); addProperty("duration", i); addProperty("mileage", 100)
            })
        }
        val ranks = fromHome(R.id.rl_rank, RankListActivity::class.java, json.toString())
        val tabs = tabs(ranks.findViewById(R.id.tl_rank_list))
        assertEquals(listOf("今日", "昨日", "本月", "总榜"), tabs.map { it.text.toString() })
        // The user's minutes in the current month: on the 3rd, only the runs 0, 1 and 2 days ago
        // fall in it, giving 32 + 50 + 30 = 112.
        val thisMonth = myRuns.filterKeys { LocalDate.now().minusDays(it.toLong()).month == LocalDate.now().month }.values.sumOf { it.first }
        // For each tab, the expected leading names and the user's rank and minutes: rank 2 with 32
        // today, rank 2 with 50 yesterday, the month's minutes alone, and rank 2 overall with 32 +
        // 50 + 30 + 28 + 42 = 182.
        val expected = listOf(listOf("Bo", "Lina", "R22", "R21") to "2 32", listOf("Chen", "Lina", "Bo") to "2 50",
            null to "$thisMonth", listOf("Bo", "Lina", "Chen", "Dai") to "2 182")
        expected.forEachIndexed { i, (names, mine) ->
            tabs[i].performClick()
            AppHost.settle()
            // Fragment i is taken to be the page of tab i.
            val page = ranks.supportFragmentManager.fragments[i].requireView()
            // the month's rank depends on the date: its minutes only
            assertEquals(mine, (if (names == null) "" else text(page, R.id.tv_my_rank) + " ") + text(page, R.id.tv_my_minute))
            val list = page.findViewById<RecyclerView>(R.id.rv_rank_list)
            // Each row becomes its name, the medal's visibility int and the rank text, joined with
            // spaces and split apart again below.
            fun rows() = rows(list) { text(it, R.id.tv_name) + " " + it.findViewById<View>(R.id.iv_rank).visibility + " " + text(it, R.id.tv_rank) }
            // going through today's list reaches its end, which asks for the next page: the server can't be reached then
            val rows = if (i == 0) AppHost.unreachable { rows().also { AppHost.settle() } } else rows()
            if (names != null) assertEquals(names, rows.take(names.size).map { it.substringBefore(" ") })
            if (i == 0) {
                // While the next page cannot be fetched, only the first page of 20 rows is there.
                assertEquals(20, rows.size)
                // the first three carry a medal, the others their number
                assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), rows.take(4).map { it.split(" ")[1].toInt() })
                assertEquals("4", rows[3].split(" ")[2])
                // back at the end of the list, the next page follows
                list.scrollBy(0, -50)
                list.scrollBy(0, 100000)
                AppHost.settle()
                // The second page adds the remaining 6 runners: 20 + 6 = 26 rows.
                assertEquals(26, rows(list) { it }.size)
                // Row 2 is R22, after Bo and Lina; the HomePageActivity intent must carry R22's
                // Backend id as home_page_user_id.
                row(list, 2).performClick()
                val user = started().last()
                assertEquals(HomePageActivity::class.java.name, user.component!!.className)
                assertEquals(Backend.store.users.first { it.nickname == "R22" }.id, user.getStringExtra("home_page_user_id"))
            }
        }
    }

    @Test
    fun sportHistoryHasATabAMonthWithItsDaysAndTotal() {
        val history = fromHome(R.id.tv_sport_history, SportDataActivity::class.java)
        val tabs = tabs(history.findViewById(R.id.tab_layout))
        // One tab for the current month, then the six months before it, labelled by month number.
        assertEquals(listOf("本月") + (1..6).map { "${YearMonth.now().minusMonths(it.toLong()).monthValue}月" }, tabs.map { it.text.toString() })
        // Only the current and previous month are checked; the oldest run is 20 days ago, so no
        // run falls earlier.
        for (i in 0..1) {
            tabs[i].performClick()
            AppHost.settle()
            val month = YearMonth.now().minusMonths(i.toLong())
            // The runs whose date falls in that month, keyed by days ago in ascending order, so
            // the rows must list them newest first.
            val days = myRuns.filterKeys { YearMonth.from(LocalDate.now().minusDays(it.toLong())) == month }
            // The page is found by its month argument, written as year and month joined by a dash,
            // with no leading zero on the month.
            val page = history.supportFragmentManager.fragments.first { it.arguments?.getString("month") == "${month.year}-${month.monthValue}" }.requireView()
            assertEquals("${month.year}年${month.monthValue}月", text(page, R.id.tv_data_month))
            assertEquals(days.keys.map { LocalDate.now().minusDays(it.toLong()).toString() + " " + km(days[it]!!.second) + " " + days[it]!!.first },
                rows(page.findViewById(R.id.rv_sport_list)) { text(it, R.id.tv_time) + " " + text(it, R.id.tv_mileage) + " " + text(it, R.id.tv_minute) })
            // The total is checked only for a month with runs; an empty month's total field is
            // left unchecked.
            if (days.isNotEmpty()) assertEquals(km(days.values.sumOf { it.second }), text(page, R.id.tv_total_mileage))
        }
    }

    @Test
    fun mySportDataShowsTheTotalsAndTheWeekChart() {
        val data = fromHome(R.id.ll_sport_data, MySportDataActivity::class.java)
        val fields = listOf(R.id.tv_sport_time, R.id.tv_kcal, R.id.tv_day, R.id.tv_run_mileage, R.id.tv_run_duration,
            R.id.tv_live_time, R.id.tv_foot_game_duration, R.id.tv_week_duration, R.id.tv_week_mileage)
        // Runs in the current week: dayOfWeek is 1 on Monday, so on a Wednesday (3) the runs 0, 1
        // and 2 days ago count.
        val week = myRuns.filterKeys { it < LocalDate.now().dayOfWeek.value }.values
        // Fixed totals from the seed come first, then this week's minutes and kilometres computed
        // from myRuns.
        assertEquals(listOf("182", "1760.5", "5", "20.20", "124", "30", "28", week.sumOf { it.first }.toString(), km(week.sumOf { it.second })),
            fields.map { data.findViewById<TextView>(it).text.toString() })
        val chart = data.findViewById<LineChart>(R.id.lc_lineChart)
        // The chart's first data set holds the last seven days, oldest first, each day's minutes
        // or 0: [0, 28, 0, 0, 30, 50, 32].
        assertEquals((6 downTo 0).map { (myRuns[it]?.first ?: 0).toFloat() }, chart.data.getDataSetByIndex(0).values.map { it.y })
    }

    @Test
    fun liveLessonsGroupedByDayOpenTheirDetail() {
        val live = fromHome(R.id.rl_live, LiveActivity::class.java)
        val list = live.findViewById<RecyclerView>(R.id.rv_live_list)
        // The day header's id belongs to a layout from the app_core module, so it comes from that
        // module's R class.
        val header = com.elraria.app_core.R.id.tv_title
        assertEquals(listOf("Morning intervals", "Evening easy run", "Hill climb"), rows(list) { text(it, R.id.tv_live_name) })
        // a day's header over its first lesson only
        val days = Backend.store.lives.map { it.startDate.take(10) }
        assertEquals(days.indices.map { if (it == 0 || days[it] != days[it - 1]) View.VISIBLE else View.GONE },
            rows(list) { it.findViewById<View>(header).visibility })
        assertEquals("— 今天 —", text(row(list, 0), header))
        row(list, 0).performClick()
        // open starts the detail intent recorded by the row tap.
        val detail = open(LiveDetailActivity::class.java)
        AppHost.settle()
        val root = detail.window.decorView
        assertEquals(listOf("Morning intervals", "Coach Wu", "直播中", "13"),
            listOf(R.id.tv_live_name, R.id.tv_author_name, R.id.tv_live_status, R.id.tv_people).map { text(root, it) })
        val ranks = detail.findViewById<RecyclerView>(R.id.rv_live_rank)
        // The ranking lists runners by minutes, highest first, with their rank numbers starting at
        // 1.
        assertEquals(listOf("1 Lina 30", "2 Bo 25", "3 Dai 15"), rows(ranks)
            { text(it, R.id.tv_rank) + " " + text(it, R.id.tv_name) + " " + text(it, R.id.tv_minute) })
        // Dai has no head picture: her sex's default head
        assertEquals(R.mipmap.ic_default_head_female, shadowOf(row(ranks, 2).findViewById<ImageView>(R.id.iv_head).drawable).createdFromResId)
        // a lesson nobody has run yet shows the empty view under the ranking's header
        row(list, 1).performClick()
        // For the second lesson, row 0 of the ranking is a ViewGroup whose first child is the
        // TextView checked.
        val empty = open(LiveDetailActivity::class.java).also { AppHost.settle() }.findViewById<RecyclerView>(R.id.rv_live_rank)
        assertEquals("暂无数据", ((row(empty, 0) as ViewGroup).getChildAt(0) as TextView).text.toString())
    }
}
