/*
 * Drives the app's start path from the launcher activity against the seeded Backend. The first
 * launch leads to the guide and later launches to the ad page, then to login or home. Closing the
 * splash early must start nothing, and the guide's pager, dots and go button, and the ad tap, must
 * behave as the screens define them. Each test starts the Backend before it runs and stops it
 * afterwards. launchAndFollow waits for answers, runs 1.5 s of looper time and then takes the
 * activity the app asked for.
 */
package com.elraria.android.app

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.activity.AdPageActivity
import com.elraria.android.app.ui.activity.CommonWebActivity
import com.elraria.android.app.ui.activity.GuideActivity
import com.elraria.android.app.ui.activity.HomeActivity
import com.elraria.android.app.ui.activity.login.PhoneLoginActivity
import com.elraria.app_utils.AppManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class MainTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    @After
    fun tearDown() {
        AppHost.settle() // late answers to the screens left open land in this test, not the next one
        Backend.stop()
    }

    /**
     * Launches the app, lets backend answers land, runs the splash's delayed step and returns the
     * class of the activity it started; the !! throws if none was started.
     */
    private fun launchAndFollow(): Class<*> {
        AppHost.launch()
        AppHost.settle()
        AppHost.idle(1500)
        return AppHost.next()!!.javaClass
    }

    @Test
    fun firstLaunchShowsTheGuideThenLaterLaunchesGoOn() {
        // All four launches share one app state, and each sees what earlier ones stored: after the
        // guide comes the ad page, which leads to login until signIn has run and to home
        // afterwards.
        assertEquals(GuideActivity::class.java, launchAndFollow())
        // the seed has an ad: the ad page shows first and, once its count-down ends, goes on
        assertEquals(AdPageActivity::class.java, launchAndFollow())
        AppHost.idle(6000)
        assertEquals(PhoneLoginActivity::class.java, AppHost.next()!!.javaClass)
        AppHost.signIn()
        assertEquals(AdPageActivity::class.java, launchAndFollow())
        AppHost.idle(6000)
        assertEquals(HomeActivity::class.java, AppHost.next()!!.javaClass)
        // The phone on the cached user shows that UserCache holds the user loaded by signIn.
        assertEquals("13800000001", UserCache.user?.data?.phone)
    }

    @Test
    fun splashClosedWithinTheSecondOpensNothing() {
        // The splash goes through pause, stop and destroy before its 1.5 s delay is up; the null
        // from next requires the pending start to be dropped with it.
        Robolectric.buildActivity(Main::class.java).setup().pause().stop().destroy()
        AppHost.idle(1500)
        assertNull(AppHost.next())
    }

    @Test
    fun guidePagesSwipeWithTheirDotsAndTheAdTapOpensItsLink() {
        AppHost.launch()
        AppHost.settle()
        AppHost.idle(1500)
        val guide = AppHost.next() as GuideActivity
        val pager = guide.findViewById<ViewPager>(R.id.vp_guide)
        val dots = guide.findViewById<LinearLayout>(R.id.ll)
        // Indices of the dots whose drawable was created from the selected shape; exactly one
        // index is expected at a time.
        fun selected() = (0 until dots.childCount).filter {
            shadowOf((dots.getChildAt(it) as ImageView).drawable).createdFromResId == R.drawable.shape_guide_dot_seleted
        }
        // Selecting a page selects its dot, and clicking a dot moves the selection back the other
        // way.
        pager.currentItem = 1
        assertEquals(listOf(1), selected())
        dots.getChildAt(0).performClick()
        assertEquals(listOf(0), selected())
        pager.currentItem = 2
        AppHost.idle()
        // On the last page (index 2) the dots are hidden and only that page's fragment shows its
        // go button, so single() fails if none or several are visible.
        assertEquals(View.GONE, dots.visibility)
        guide.supportFragmentManager.fragments.map { it.requireView().findViewById<View>(R.id.tv_go) }
            .single { it.visibility == View.VISIBLE }.performClick()
        assertEquals(PhoneLoginActivity::class.java, AppHost.next()!!.javaClass)

        // The guide has already been passed in this test, so this launch goes to the ad page;
        // settle lets the ad load before its image is tapped.
        assertEquals(AdPageActivity::class.java, launchAndFollow())
        AppHost.settle()
        AppManager.getInstance().currentActivity().findViewById<View>(R.id.iv_ad).performClick()
        val web = AppHost.next() as CommonWebActivity
        // The ad's link from the seed is loaded in the web view, and the web view is set never to
        // allow mixed content.
        assertEquals("http://wap.fitness-app.example/html/ad1.html", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.findViewById<WebView>(R.id.webview).settings.mixedContentMode)
    }
}
