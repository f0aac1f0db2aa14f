package com.elraria.android.app

import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.activity.AdPageActivity
import com.elraria.android.app.ui.activity.GuideActivity
import com.elraria.android.app.ui.activity.HomeActivity
import com.elraria.android.app.ui.activity.login.PhoneLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class MainTest {

    @Before
    fun setUp() {
        Backend.start()
    }

    @After
    fun tearDown() = Backend.stop()

    private fun launchAndFollow(): Class<*> {
        AppHost.launch()
        AppHost.settle()
        AppHost.idle(1500)
        return AppHost.next()!!.javaClass
    }

    @Test
    fun firstLaunchShowsTheGuideThenLaterLaunchesGoOn() {
        assertEquals(GuideActivity::class.java, launchAndFollow())
        // the seed has an ad: the ad page shows first and, once its count-down ends, goes on
        assertEquals(AdPageActivity::class.java, launchAndFollow())
        AppHost.idle(6000)
        assertEquals(PhoneLoginActivity::class.java, AppHost.next()!!.javaClass)
        AppHost.signIn()
        assertEquals(AdPageActivity::class.java, launchAndFollow())
        AppHost.idle(6000)
        assertEquals(HomeActivity::class.java, AppHost.next()!!.javaClass)
        assertEquals("13800000001", UserCache.user?.data?.phone)
    }
}
