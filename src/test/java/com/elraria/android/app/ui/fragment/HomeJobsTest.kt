/*
 * Robolectric tests of the home screen against the Backend test server: the home tab's rank, sport
 * totals and live lessons with pull-to-refresh, the version check's update dialog with its
 * download and install, signing a treadmill in from a scanned login code, and opening
 * ElraRiaActivity. Each test goes through home(), which starts Backend with a seed, signs in and
 * starts HomeActivity, and tearDown stops Backend and clears the scanner property so the next test
 * starts fresh. The helpers read what the app did through Robolectric shadows. started() drains
 * the application's queue of started intents, so each call sees only intents started since the
 * previous call.
 */
package com.elraria.android.app.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.TextureView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
import com.elraria.android.app.ui.activity.ElraRiaActivity
import com.elraria.android.app.ui.activity.HomeActivity
import com.elraria.android.app.ui.activity.LoginTreadmillActivity
import com.elraria.android.app.ui.activity.ScannerActivity
import com.elraria.android.app.ui.dialog.UpdateDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import stubs.backend.Run
import java.io.File
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /**
     * Read from the test classpath once per test instance. Tests that need other data run string
     * replacements on this text, so a replacement whose target text is not in the seed changes
     * nothing and fails no check of its own.
     */
    private val seed = HomeJobsTest::class.java.getResourceAsStream("/stubs/backend/seed.json")!!.reader().readText()

    @After
    fun tearDown() {
        // scan() sets this JVM-wide property, so it is cleared after every test to keep it from
        // reaching later tests in the same JVM.
        System.clearProperty("stub.scanner.text")
        // Stopped after each test so that the next home() can start Backend with its own seed. The
        // update test also stops it midway before it calls home() again.
        Backend.stop()
    }

    /** Signs in and opens home, which loads its tab. */
    private fun home(seedJson: String = seed): HomeActivity {
        // Backend is started with the seed before sign-in and before HomeActivity starts, so the
        // screen loads from this data.
        Backend.start(seedJson)
        AppHost.signIn()
        val home = AppHost.start(HomeActivity::class.java)
        AppHost.settle()
        return home
    }

    /** Grants home's last permission prompt and answers request [code] as the system would. */
    private fun grant(home: HomeActivity, code: Int) {
        // These are the permissions of the activity's most recent request. If the app prompted
        // twice, only the last prompt is granted.
        val perms = shadowOf(home).lastRequestedPermission.requestedPermissions
        // Granting them on the shadow application makes the app's later permission checks report
        // them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        // The result goes straight to the fragment tagged "home" rather than to the activity, so
        // that fragment's handler runs for [code] with every entry set to PERMISSION_GRANTED.
        home.supportFragmentManager.findFragmentByTag("home")!!
            .onRequestPermissionsResult(code, perms, IntArray(perms.size) { PackageManager.PERMISSION_GRANTED })
        AppHost.settle()
    }

    /** The intents the app started (the permission prompts among them). */
    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

    /**
     * Starts [cls] from the last drained intent that names it. Intents drained by an earlier
     * started() call are no longer seen, and last() throws NoSuchElementException if nothing
     * matches.
     */
    private fun <T : Activity> open(cls: Class<T>): T = AppHost.start(cls, started().last { it.component?.className == cls.name })

    /** The app's toasts (ToastUtils) carry their text in their view. */
    private fun toasts() = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        .map { it.view?.findViewById<TextView>(android.R.id.message)?.text.toString() }

    /**
     * Throws a NullPointerException if [id] is not in the activity's view tree.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Sends a down, two moves and an up at x 100, taking the finger from y 100 to y 400 (a 300 px
     * downward drag), all stamped with the same time.
     */
    private fun pullDown(view: View) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 400f,
            MotionEvent.ACTION_UP to 400f).forEach { (action, y) ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
    }

    /**
     * The dialog is a child fragment of the home fragment, tagged "update". A null result tells
     * the tests that the dialog has not been offered yet or has been dismissed.
     */
    private fun updateDialog(home: HomeActivity) =
        home.supportFragmentManager.findFragmentByTag("home")!!.childFragmentManager.findFragmentByTag("update") as UpdateDialog?

    @Test
    fun homeTabShowsRankSportDataAndLivesAndReloadsOnPull() {
        // Puts a fourth lesson, one hour from now with status 1, at the head of the seed's lives
        // array. This is why four rows are expected below.
        val home = home(seed.replace("\"lives\": [", """"lives": [{"id": "L4", "roomNum": "1004", "title": "Lesson 4", "hoursFromNow": 1, "status": 1},"""))
        // Before the new run is added, the signed-in user ranks second.
        assertEquals("我的排名: 2", text(home, R.id.tv_my_rank))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.rl_third_rank).visibility)
        // the third (Chen) has no head picture: his sex's default head
        assertEquals(R.mipmap.ic_default_head_male, shadowOf(home.findViewById<ImageView>(R.id.iv_third_rank).drawable).createdFromResId)
        // Today's mileage and duration come first, then total mileage, duration and kcal.
        // Kilometres are shown with two decimals and kcal with one.
        assertEquals(listOf("5.20", "32", "29.50", "182", "1760.5"), listOf(R.id.tv_mileage_today, R.id.tv_duration_today,
            R.id.tv_total_mileage, R.id.tv_total_duration, R.id.tv_total_kcal).map { text(home, it) })
        val lives = home.findViewById<RecyclerView>(R.id.rv_live_list)
        // every lesson is laid out, and the page scrolls down to the last
        assertEquals(4, lives.childCount)
        // The RecyclerView's grandparent is taken to be the scrolling page, so this depends on
        // rv_live_list sitting exactly two levels inside the scroll view.
        val page = lives.parent.parent as View
        // Scrolls far past the end. The page stops at its bottom, and that must bring the fourth
        // lesson into view.
        page.scrollBy(0, 100000)
        AppHost.idle()
        // Every row must have a real height, meaning the list is laid out in full rather than
        // clipped, and the last row must be on screen after the scroll.
        assertTrue((0 until 4).all { lives.getChildAt(it).height > 0 } && lives.getChildAt(3).getGlobalVisibleRect(Rect()))
        page.scrollTo(0, 0)
        val first = lives.getChildAt(0)
        // The first row shows the live-now status with today's date header, and the second row
        // shows the upcoming status.
        assertEquals("直播中", first.findViewById<TextView>(R.id.tv_live_status).text)
        assertEquals("— 今天 —", first.findViewById<TextView>(com.elraria.app_core.R.id.tv_title).text)
        assertEquals("待直播", lives.getChildAt(1).findViewById<TextView>(R.id.tv_live_status).text)

        // a run arrives meanwhile: a pull shows it
        val lina = Backend.store.users.first { it.phone == "13800000001" }
        // This run is only in the backend store, so the tab shows it only after the pull reloads.
        // The expected 8.20 is the earlier 5.20 plus this run's 3000 shown in kilometres, and that
        // run moves the user from rank 2 to rank 1.
        Backend.store.runs.add(Run(lina.id, LocalDateTime.now(), 20, 3000, 3600, 180.0, "run", ""))
        pullDown(home.findViewById(R.id.sl_refresh))
        AppHost.settle()
        assertEquals("8.20", text(home, R.id.tv_mileage_today))
        assertEquals("我的排名: 1", text(home, R.id.tv_my_rank))
    }

    @Test
    fun newerVersionOffersUpdateAndForcedOneDownloadsAndInstalls() {
        val home = home()
        // No update dialog is shown until permission request 106 is answered.
        assertNull(updateDialog(home))
        grant(home, 106)
        var dialog = updateDialog(home)!!
        // The dialog shows the seed's release notes, one line per note.
        assertEquals("Faster start\nFixes", dialog.view!!.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.view!!.findViewById<View>(R.id.tv_ignore).performClick()
        AppHost.settle(300)
        assertNull(updateDialog(home))
        // Stopped here so that the second home() call can start Backend again with a changed seed.
        Backend.stop()

        // Changes the app status from 0 to 1 for version code 11. Accounts passes this status on
        // to the app as it is, and with status 1 the dialog hides its ignore button.
        val forced = home(seed.replace("\"versionCode\": 11, \"status\": 0", "\"versionCode\": 11, \"status\": 1"))
        dialog = updateDialog(forced)!!
        val view = dialog.view!!
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_ignore).visibility)
        // a failed download says so and offers the update again
        val file = Backend.store.files.remove("elraria-1.1.0.apk")!!
        view.findViewById<View>(R.id.tv_update).performClick()
        AppHost.settle()
        // After a failed download the status says so and the button row comes back, so the user
        // can retry.
        assertEquals("更新失败", view.findViewById<TextView>(R.id.tv_download_status).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_btn).visibility)
        Backend.store.files["elraria-1.1.0.apk"] = file
        view.findViewById<View>(R.id.tv_update).performClick()
        AppHost.settle()
        assertEquals("更新完成", view.findViewById<TextView>(R.id.tv_download_status).text.toString())
        val bar = view.findViewById<ProgressBar>(R.id.pb_progress)
        // A finished download leaves the bar full.
        assertTrue(bar.max >= 0 && bar.progress == bar.max)
        // single() also checks that only one install intent has started since the last drain of
        // the queue.
        val install = started().single { it.type == "application/vnd.android.package-archive" }
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The file name comes from the intent's URI. The file is read from the app's external
        // files directory, where the download is expected to have written it.
        val apk = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), install.data!!.lastPathSegment!!).readText()
        assertEquals("stand-in app file 1.1.0", apk)
        // closed while it downloads, the dialog lets the download finish without a crash
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        var crash: Throwable? = null
        // While this handler is in place, any uncaught exception on this thread is stored in crash
        // instead of ending the run. The original handler is put back afterwards.
        thread.setUncaughtExceptionHandler { _, e -> crash = e }
        view.findViewById<View>(R.id.tv_update).performClick()
        dialog.dismiss()
        // dismiss() only schedules a fragment transaction. Running it here removes the dialog
        // before the download is allowed to finish.
        dialog.parentFragmentManager.executePendingTransactions()
        AppHost.settle()
        thread.uncaughtExceptionHandler = handler
        assertNull(crash)
        // The queue was drained at the earlier install check, so this count covers only intents
        // started since then. It shows that the download begun just before the dismiss still
        // finishes and starts exactly one install.
        assertEquals(1, started().count { it.type == "application/vnd.android.package-archive" })
    }

    @Test
    fun scannedLoginCodeSignsTheTreadmillIn() {
        val home = home()
        home.findViewById<View>(R.id.iv_scanner).performClick()
        // Tapping the scanner icon first asks for the camera permission. Its answer goes to
        // request code 103.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).lastRequestedPermission.requestedPermissions[0])
        grant(home, 103)
        // Built through Robolectric's controller rather than AppHost.start, so the test can drive
        // the activity's lifecycle (the pause and resume below).
        val scanning = Robolectric.buildActivity(ScannerActivity::class.java, started().last { it.component?.className == ScannerActivity::class.java.name }).setup()
        val scanner = scanning.get()
        // the camera's surface is ready (Robolectric draws no hardware layer, so the test says so)
        val texture = scanner.findViewById<TextureView>(R.id.textureview)
        texture.setSurfaceTexture(SurfaceTexture(false))
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(texture.surfaceTexture!!, 720, 1280)
        // covered for a while (paused, not stopped), it scans on when uncovered
        scanning.pause().resume()

        /** Shows the treadmill's login code to the camera and answers the confirm page with [button]. */
        fun scan(sn: String, button: Int): LoginTreadmillActivity {
            // The scanner reads the text it decodes from this property. The login code carries the
            // treadmill serial as its sn parameter.
            System.setProperty("stub.scanner.text", "http://wap.scanlink.example/html/download.html?type=login&sn=$sn")
            ScannerActivity.ViewClickDelay.lastClickTime -= 3001 // the user waits out the scanner's 3 s (a wall-clock delay)
            // 3500 ms is longer than the 3 s delay mentioned on the line above.
            AppHost.idle(3500)
            // A scan opens the confirm page for a result with request code 102. single() fails if
            // there is no such request or more than one.
            val ask = generateSequence { shadowOf(scanner).nextStartedActivityForResult }.single { it.requestCode == 102 }
            assertEquals(sn, ask.intent.getStringExtra("login_treadmill_sn"))
            val login = AppHost.start(LoginTreadmillActivity::class.java, ask.intent)
            login.findViewById<View>(button).performClick()
            assertEquals(button == R.id.tv_cancel, login.isFinishing) // the login waits for the backend's answer
            AppHost.settle()
            // After settling, the page has finished whichever button was pressed.
            assertTrue(login.isFinishing)
            // The page's result code is handed back to the scanner by hand, with null data,
            // because the two activities were started separately.
            shadowOf(scanner).receiveResult(ask.intent, shadowOf(login).resultCode, null)
            return login
        }

        scan("ELR2019999999", R.id.tv_confirm_login)
        // A serial not known to the store produces two toasts: an invalid-serial message, then a
        // prompt to scan again.
        assertEquals(listOf("无效的跑步机编号", "请重新扫码"), toasts().takeLast(2))
        scan("ELR2019000001", R.id.tv_cancel)
        assertEquals("登陆取消", toasts().last())
        assertFalse(scanner.isFinishing)
        scan("ELR2019000001", R.id.tv_confirm_login)
        assertEquals("登陆成功", toasts().last())
        // Of the three scans, only the successful login closes the scanner.
        assertTrue(scanner.isFinishing)
        val lina = Backend.store.users.first { it.phone == "13800000001" }
        // The backend now records the signed-in user as the treadmill's userId.
        assertEquals(lina.id, Backend.store.treadmills["ELR2019000001"]!!["userId"])
    }

    @Test
    fun elraRiaPageOpensFromHome() {
        val home = home()
        home.findViewById<View>(R.id.tv_elraria).performClick()
        // Finds and starts the intent that the tap on tv_elraria started.
        val page = open(ElraRiaActivity::class.java)
        assertEquals("木卫六", text(page, R.id.tv_title_name))
    }
}
