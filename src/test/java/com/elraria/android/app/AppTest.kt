/*
 * Checks two app-wide hooks while the App application runs under Robolectric. Events from the IM
 * client must reach the LiveBus keys that screens subscribe to, and AppManager must report the
 * activity resumed last. Observers and callbacks run only when posted main-thread work is drained,
 * so each step is followed by idle().
 */
package com.elraria.android.app

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.api.BasicCallback
import com.elraria.app_utils.AppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.LiveBus

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppTest {

    /**
     * Runs only the tasks already due on the paused main looper; no clock time passes, so delayed
     * posts stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun imEventsReachTheirLiveBusKeys() {
        val owner = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val texts = ArrayList<String>()
        val logins = ArrayList<LoginStateChangeEvent.Reason>()
        // Both observers are bound to a set-up activity, so LiveData delivers to them while it is
        // active; the two lists record what arrived, in order.
        LiveBus.getDefault().subscribe<MessageEvent>("JG_MESSAGE_RECEIVE")
            .observe(owner, Observer { texts.add((it.message.content as TextContent).text) })
        LiveBus.getDefault().subscribe<LoginStateChangeEvent>("jg_login_state")
            .observe(owner, Observer { logins.add(it.reason) })

        JMessageClient.login("alice", "pw", object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseDesc: String?) {}
        })
        // Each IM call is followed by idle, so whatever it posted to the main thread is delivered
        // before the next call.
        idle()
        JMessageClient.sendMessage(JMessageClient.createSingleTextMessage("alice", "hi"))
        idle()
        JMessageClient.logout()
        idle()

        // Exactly one text and one login-state change are expected: the login adds nothing to
        // logins, and the logout arrives with reason user_logout.
        assertEquals(listOf("hi"), texts)
        assertEquals(listOf(LoginStateChangeEvent.Reason.user_logout), logins)
    }

    @Test
    fun theActivityInFrontIsTheCurrentOne() {
        val first = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        assertSame(first.get(), AppManager.getInstance().currentActivity())
        val second = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        assertSame(second.get(), AppManager.getInstance().currentActivity())
        // Stopping the second activity and then restarting and resuming the first must make the
        // first current again, so tracking follows resumes and not only creation.
        second.pause().stop()
        first.restart().resume()
        assertSame(first.get(), AppManager.getInstance().currentActivity())
    }
}
