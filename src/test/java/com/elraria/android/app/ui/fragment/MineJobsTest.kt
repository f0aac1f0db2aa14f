/*
 * Robolectric test of the mine tab against the Backend test server. It checks that the tab shows
 * the user's name, medal count and sport totals, that each entry opens its activity, and that the
 * service page's button leads to a dial intent. Backend starts and the user signs in before each
 * test, and Backend stops after it. The tab is reached by clicking rb_mine on HomeActivity, and
 * its views are read from the fragment tagged "mine".
 */
package com.elraria.android.app.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.activity.CommonWebActivity
import com.elraria.android.app.ui.activity.HomeActivity
import com.elraria.android.app.ui.activity.MySportDataActivity
import com.elraria.android.app.ui.activity.NotifyMessageActivity
import com.elraria.android.app.ui.activity.mine.HomePageActivity
import com.elraria.android.app.ui.activity.mine.MedalActivity
import com.elraria.android.app.ui.activity.mine.SettingActivity
import com.elraria.android.app.ui.activity.mine.VipActivity
import com.elraria.android.app.ui.activity.mine.WalletActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class MineJobsTest {

    @Before
    fun setUp() {
        Backend.start()
        AppHost.signIn()
    }

    @After
    fun tearDown() = Backend.stop()

    @Test
    fun mineTabShowsTheUserMedalsAndTotalsAndOpensEachEntry() {
        val home = AppHost.start(HomeActivity::class.java)
        AppHost.settle()
        home.findViewById<RadioButton>(R.id.rb_mine).performClick()
        AppHost.settle()
        val mine = home.supportFragmentManager.findFragmentByTag("mine")!!.requireView()
        fun text(id: Int) = mine.findViewById<TextView>(id).text.toString()
        assertEquals("Lina", text(R.id.tv_name))
        // The label reads 1/3 while the medal list holds 3 items.
        assertEquals("1/3", text(R.id.tv_medal_num))
        assertEquals(3, mine.findViewById<RecyclerView>(R.id.rv_medal_list).adapter!!.itemCount)
        assertEquals(listOf("29.50", "182", "1760.5"), listOf(text(R.id.tv_mileage), text(R.id.tv_duration), text(R.id.tv_kcal)))

        // Each entry's view id is paired with the activity it should start. mapOf keeps insertion
        // order, so an entry's index in opened matches its place here: index 2 is the medal entry,
        // 4 the service page and 7 the user row.
        val entries = mapOf(R.id.iv_setting to SettingActivity::class.java, R.id.rl_my_wallet to WalletActivity::class.java,
            R.id.rl_medal to MedalActivity::class.java, R.id.rl_data to MySportDataActivity::class.java,
            R.id.rl_service to CommonWebActivity::class.java, R.id.ll_vip to VipActivity::class.java,
            R.id.iv_notify to NotifyMessageActivity::class.java, R.id.rl_user to HomePageActivity::class.java)
        // Each click is followed at once by taking the next started intent. A click that starts
        // nothing gives null, and the component!! check below then throws.
        val opened = entries.map { (id, _) ->
            mine.findViewById<View>(id).performClick()
            shadowOf(home).nextStartedActivity
        }
        assertEquals(entries.values.map { it.name }, opened.map { it.component!!.className })
        // The medal page receives the same 1/3 text as an extra.
        assertEquals("1/3", opened[2].getStringExtra("medal"))
        // The user row opens the signed-in user's own home page, passed by id.
        assertEquals(UserCache.user!!.data.id, opened[7].getStringExtra("home_page_user_id"))

        // the service page's 客服 button offers the call
        val web = AppHost.start(opened[4])
        web.findViewById<View>(R.id.rl_title_right).performClick()
        AppHost.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dial intent is searched for among everything the web page started, and other intents
        // are skipped.
        AppHost.idle()
        val call = generateSequence { shadowOf(web).nextStartedActivity }.first { it.action == Intent.ACTION_DIAL }
        assertEquals(Intent.ACTION_DIAL to "tel:000-00000000", call.action to call.dataString)
    }
}
