package com.elraria.android.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.viewmodel.LoginViewModel
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Plays the host's part for the tests and the start: launches the manifest's launcher activity,
 * starts each activity the app asks for, and runs the main looper. The app's own classes do the rest.
 */
object AppHost {

    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
            start(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    /** Runs the main looper for [millis] of clock time, letting network answers arrive meanwhile. */
    fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 3000
        looper.idle()
        if (millis > 0) looper.idleFor(Duration.ofMillis(millis))
        while (System.currentTimeMillis() < end && !looper.isIdle) looper.idle()
    }

    /** Waits for answers from other threads (the backend stand-in) and runs what they posted. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Starts the activity the app asked for last (Robolectric hands the latest first), or returns null when it asked for none. */
    fun next(): Activity? = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .toList().firstOrNull { it.component != null }?.let { start(it) }

    /** Runs [block] with the server setting on a closed port of this machine, so the app's calls fail. */
    fun <T> unreachable(block: () -> T): T {
        val server = System.getProperty("elraria.server")
        System.setProperty("elraria.server", "http://127.0.0.1:1/")
        try { return block() } finally { System.setProperty("elraria.server", server) }
    }

    /** Signs in the way PhoneLoginActivity does: password login, token and user kept by UserCache. */
    fun signIn(phone: String = "13800000001", password: String = "Run12345") {
        val vm = LoginViewModel()
        vm.loginWithPwd(phone, password).observeForever {
            if (it.status == Status.SUCCESS) UserCache.setToken(it.data?.access_token)
        }
        settle()
        vm.getUserInfo().observeForever { if (it.status == Status.SUCCESS) UserCache.user = it.data }
        settle()
        check(UserCache.user != null) { "not signed in as $phone" }
    }

    /** The text of the latest toast: the app's toasts (utilcode's ToastUtils) carry it in their own view. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun screenshot(activity: Activity, name: String): File {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        return File(dir, "$name.png").also { f -> FileOutputStream(f).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
