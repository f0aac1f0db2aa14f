/*
 * Checks the user home page against the seeded stub Backend with a user signed in by setUp. One
 * test opens another user's page by id and checks figures, follow toggling, the post list and
 * touches on it. The other reaches the own page from the Mine tab, edits its pictures and checks
 * the banner. Each click settles before the next step, and the pager's lists are reached through
 * their fragments. The row, text, lastAsked and openFromMine helpers are top-level functions in
 * this package.
 */
package com.elraria.android.app.ui.activity.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
import com.elraria.android.app.ui.activity.CommentDetailActivity
import com.maning.imagebrowserlibrary.MNImageBrowserActivity
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import stubs.backend.Post
import stubs.backend.text
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class HomePageJobsTest {

    @Before
    fun setUp() {
        Backend.start()
        AppHost.signIn()
    }

    @After
    fun tearDown() = Backend.stop()

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        AppHost.settle()
    }

    /**
     * FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>; position 0
     * holds the posts and 1 the album.
     */
    private fun list(page: Activity, tab: Int) = (page as FragmentActivity).supportFragmentManager
        .findFragmentByTag("android:switcher:${R.id.vp_moving_list}:$tab")!!.requireView().findViewById<RecyclerView>(R.id.rv_homepage_list)

    @Test
    fun anotherUsersPageShowsTheirFiguresFollowsAndPosts() {
        val store = Backend.store
        val bo = store.byPhone("13800000002")!!
        // Adds one follower of bo, which is why bo's fan count starts at 1.
        store.follows.add(store.byPhone("13800000003")!!.id to bo.id)
        // A post dated a day ago with two pictures; the album tab later lists them as two items.
        store.posts.add(Post(store.nextId(), bo, "Morning 5 km", "5km", "", 0,
            listOf("http://img.fitness-app.example/p/1.png", "http://img.fitness-app.example/p/2.png"), LocalDateTime.now().minusDays(1).text()))
        val page = AppHost.start(HomePageActivity::class.java, Intent().putExtra("home_page_user_id", bo.id))
        AppHost.settle()
        fun figures() = listOf(R.id.tv_name, R.id.tv_area, R.id.tv_fans_num, R.id.tv_attention_num, R.id.tv_mileage,
            R.id.tv_duration, R.id.tv_kcal, R.id.tv_attention).map { page.text(it) }
        // The figures read name, area, fans, following, mileage, duration, kcal and the follow
        // label; a first tap on rl_attention adds a fan and flips the label, a second undoes both.
        assertEquals(listOf("Bo", "上海市", "1", "0", "33.10", "200", "1972.0", "关注"), figures())
        page.click(R.id.rl_attention)
        assertEquals(listOf("Bo", "上海市", "2", "0", "33.10", "200", "1972.0", "取消关注"), figures())
        page.click(R.id.rl_attention)
        assertEquals("1" to "关注", page.text(R.id.tv_fans_num) to page.text(R.id.tv_attention))

        val post = list(page, 0).row(0)
        assertEquals("Morning 5 km", post.findViewById<TextView>(R.id.tv_text).text.toString())
        // Tapping the row asks for the comment detail; tapping the second picture asks for the
        // image browser.
        post.performClick()
        assertEquals(CommentDetailActivity::class.java.name, lastAsked()!!.component!!.className)
        post.findViewById<BGANinePhotoLayout>(R.id.npl_moving).getChildAt(1).performClick()
        assertEquals(MNImageBrowserActivity::class.java.name, lastAsked()!!.component!!.className)
        // a sideways drag over a post leaves the pager where it is: it doesn't swipe
        val pager = page.findViewById<ViewPager>(R.id.vp_moving_list)
        // y is the post's offset inside the pager plus 10, so the touches land on the post row.
        val y = IntArray(2).also { post.getLocationInWindow(it) }[1] - IntArray(2).also { pager.getLocationInWindow(it) }[1] + 10f
        val t = SystemClock.uptimeMillis()
        // Drags leftwards from x 300 to 50, 250 pixels in all.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 50f, MotionEvent.ACTION_UP to 50f)
            .forEach { (action, x) -> pager.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0)) }
        assertEquals(0, pager.scrollX)

        page.click(R.id.tv_album)
        assertEquals(2, list(page, 1).adapter!!.itemCount)
    }

    @Test
    fun ownPageShowsTheJoinDateAndItsEditedPicturesInTheBanner() {
        val page = openFromMine(R.id.rl_user)
        // The follow and message bar is hidden on one's own page.
        assertEquals(View.GONE, page.findViewById<View>(R.id.rl_bottom_button).visibility)
        // LocalDate.toString gives yyyy-MM-dd, so the join text must start with today's date.
        assertEquals(LocalDate.now().toString(), page.text(R.id.tv_date_join).take(10))
        assertEquals("您已经在木卫六星球上运动了3.0个小时", page.text(R.id.tv_total_duration))

        page.click(R.id.iv_title_more)
        // The editor is launched by hand from the recorded request so its result can be fed back
        // to page later.
        val asked = shadowOf(page).nextStartedActivityForResult
        val info = AppHost.start(asked.intent)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Opens the photo dialog's album choice and answers with a cache file whose content is its
        // own name, then settles.
        fun pick(name: String) {
            AppHost.idle()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_album).performClick()
            val gallery = shadowOf(info).nextStartedActivityForResult
            val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText(name) }
            shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            AppHost.settle()
        }
        val pics = info.findViewById<RecyclerView>(R.id.rv_user_pic)
        // Tapping a picture row opens a list dialog. Item 0 replaces that picture and item 1
        // removes it: [a, b] becomes [c, b], then [c].
        fun choose(row: Int, item: Int) {
            pics.row(row).performClick()
            AppHost.idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
        }
        info.click(R.id.tv_add_pic); pick("a.png")
        info.click(R.id.tv_add_pic); pick("b.png")
        choose(0, 0); pick("c.png")
        choose(1, 1); AppHost.settle()
        assertEquals(1, pics.adapter!!.itemCount)

        // page gets the editor's result code with no data intent, then reloads its banner.
        shadowOf(page).receiveResult(asked.intent, shadowOf(info).resultCode, null)
        AppHost.settle()
        val banner = page.findViewById<Banner>(R.id.banner)
        // The banner's pictures are read from its private images field by reflection.
        val images = Banner::class.java.getDeclaredField("images").apply { isAccessible = true }.get(banner) as List<*>
        assertEquals(1, images.size)
        assertEquals(true, (images[0] as String).endsWith("c.png"))
    }
}
