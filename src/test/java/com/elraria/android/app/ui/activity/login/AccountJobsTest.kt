/*
 * Drives the account screens under Robolectric against the stub Backend. Each test launches a
 * login-area activity through AppHost, types into and taps its views, then lets pending work run
 * with AppHost.settle. Only then does it check the toast shown, the next screen the app started
 * and what UserCache holds. Screen changes are followed by draining the application shadow's
 * started intents, so each look consumes them and later checks see only newer starts. SMS codes
 * are read back with Backend.lastCode for the phone just used. tearDown stops the backend and
 * clears the WeChat openid property a test may have set.
 */
package com.elraria.android.app.ui.activity.login

import com.elraria.android.app.AppHost.toast
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.activity.CommonWebActivity
import com.elraria.android.app.ui.activity.HomeActivity
import com.elraria.android.app.ui.activity.mine.IdManagerActivity
import com.elraria.android.app.ui.dialog.BottomPhoneDialog
import com.elraria.app_core.Const
import com.yalantis.ucrop.UCropActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * A phone the register and WeChat tests treat as having no account yet; 13800000001 and
     * 13800000002 are the seeded accounts that sign in with Run12345.
     */
    private val new = "13900000009"
    /**
     * Toast expected for a too-simple password such as abcdef; the register form and the WeChat
     * set-password screen must both show it.
     */
    private val rule = "密码不符合规则，不能太过简单，不能与手机号相同"

    @Before
    fun setUp() {
        Backend.start()
    }

    @After
    fun tearDown() {
        // Lets work the last test queued run out before the backend it talks to goes away.
        AppHost.settle()
        Backend.stop()
        // Set only by the WeChat test; clearing it keeps its openid from reaching later tests in
        // the same JVM.
        System.clearProperty("stub.wechat.openid")
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Clicks, then settles so the click's backend answer and any toast or screen start are in
     * place before the caller asserts.
     */
    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        AppHost.settle(800)
    }

    /** The app's toasts (ToastUtils) carry their text in their view. */

    /** The screens the app asked for since the last look, latest first, leaving out the permission requests. */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).let { app ->
        generateSequence { app.nextStartedActivity }.filter { it.component != null }.toList()
    }

    /**
     * started() drains every recorded start, so only its first entry is launched and any others
     * are dropped.
     */
    private fun next() = AppHost.start(started().first())
    private fun login() = AppHost.start(PhoneLoginActivity::class.java)
    /**
     * Fills the password tab's phone and password fields and taps its login button.
     */
    private fun Activity.passwordLogin(phone: String, password: String) {
        type(R.id.et_phone_num_pwd, phone)
        type(R.id.et_auth_code_pwd, password)
        tap(R.id.tv_send_login_pwd)
    }

    /**
     * pwd2 defaults to pwd, so the confirmation matches unless a caller passes a different third
     * value.
     */
    private fun Activity.setPassword(code: String, pwd: String, pwd2: String = pwd) {
        type(R.id.et_code, code)
        type(R.id.et_pwd, pwd)
        type(R.id.et_pwd2, pwd2)
        tap(R.id.tv_confirm)
    }

    @Test
    fun registerChecksTheFormThenSignsTheNewUserInToCompleteTheProfile() {
        login().tap(R.id.tv_to_register)
        next().apply { type(R.id.et_phone, new) }.tap(R.id.tv_next)
        val set = next() as SetPasswordActivity
        // Each row is code, password and confirmation paired with the expected toast. The rows go
        // empty code, then weak password, then mismatched confirmation, then a code the backend
        // did not issue.
        for ((fields, message) in listOf(listOf("", "Run12345", "Run12345") to "请输入验证码",
                listOf("1", "abcdef", "abcdef") to rule, listOf("1", "Run12345", "Run54321") to "两次密码输入不一致",
                listOf("000000", "Run12345", "Run12345") to "验证码错误")) {
            set.setPassword(fields[0], fields[1], fields[2])
            assertEquals(message, toast())
        }
        // With the code the backend issued when tv_next was tapped, registration succeeds and the
        // user is signed in: a token is cached and the cached phone is the new one.
        set.setPassword(Backend.lastCode(new)!!, "Run12345")
        assertEquals(ImproveInformationActivity::class.java, next().javaClass)
        assertTrue(UserCache.getToken().isNotEmpty())
        assertEquals(new, UserCache.user?.data?.phone)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun improveInformationRefusesMissingFieldsThenSavesTheProfileAndOpensHome() {
        // Seeds only the new user, so the profile screen runs for an existing account with no
        // profile yet.
        Backend.start("""{"users": [{"phone": "$new", "password": "Run12345"}]}""")
        AppHost.signIn(new)
        val a = AppHost.start(ImproveInformationActivity::class.java)
        // With nothing filled in, the first refusal concerns the head picture.
        a.tap(R.id.tv_confirm)
        assertEquals("请上传头像", toast())
        // the album, then the camera, answers a photo; the uCrop stand-in crops it and it is uploaded
        shadowOf(a.application).grantPermissions(*Const.CAMERA_PERMS)
        // Opens the head dialog and taps the album or camera button. It answers the app's request
        // with a solid 40x30 bitmap through answer, runs the crop intent the app then starts, and
        // feeds the crop result back. Settling lets the upload finish so its toast can be checked.
        fun photo(button: Int, color: Int, answer: (asked: Intent, photo: Bitmap) -> Intent?) {
            a.tap(R.id.rl_head)
            (a.supportFragmentManager.findFragmentByTag("head_img") as BottomPhoneDialog).requireView()
                .findViewById<View>(button).performClick()
            val asked = shadowOf(a).nextStartedActivityForResult.intent
            shadowOf(a).receiveResult(asked, Activity.RESULT_OK, answer(asked, Bitmap.createBitmap(40, 30,
                Bitmap.Config.ARGB_8888).apply { eraseColor(color) }))
            val crop = shadowOf(a).nextStartedActivityForResult.intent
            // The crop screen is built and set up from the app's own crop intent; the result code
            // and intent it set are handed back unchanged to a.
            val cropper = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get())
            shadowOf(a).receiveResult(crop, cropper.resultCode, cropper.resultIntent)
            AppHost.settle()
            assertEquals("上传成功", toast())
        }
        // The album answers with a data Uri pointing at a blue PNG in the cache directory.
        photo(R.id.btn_album, Color.BLUE) { _, bitmap ->
            val file = File(a.cacheDir, "album.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
            Intent().setData(Uri.fromFile(file))
        }
        // The camera writes a red PNG into the EXTRA_OUTPUT Uri the app supplied and returns no
        // data intent.
        photo(R.id.btn_shot, Color.RED) { asked, bitmap ->
            a.contentResolver.openOutputStream(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!
                .use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            null
        }
        // With a head uploaded, confirm now refuses for the other empty fields.
        a.tap(R.id.tv_confirm)
        assertEquals("请填写所有信息", toast())
        for (id in listOf(R.id.et_sex, R.id.et_hight, R.id.et_weight)) {
            a.tap(id)
            ShadowDialog.getLatestDialog().findViewById<View>(com.elraria.app_core.R.id.tv_confirm).performClick()
        }
        a.type(R.id.et_nickname, "Eve")
        a.tap(R.id.tv_confirm)
        assertEquals(HomeActivity::class.java, next().javaClass)
        val user = UserCache.user!!.data
        assertEquals(listOf<Any>("Eve", 1, "170", "60"), listOf(user.nickname, user.sex, user.height, user.weight))
        // the head kept is the camera's photo
        val head = Backend.store.files[user.headImg.removePrefix(System.getProperty("elraria.server") + "files/")]!!.second
        val pixel = BitmapFactory.decodeByteArray(head, 0, head.size).getPixel(5, 5)
        // A strongly red, barely blue pixel shows the later camera upload replaced the blue album
        // one.
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50)
    }

    @Test
    fun passwordLoginRefusesAnUnregisteredPhoneAndAWrongPasswordThenOpensHome() {
        val a = login()
        val phone = a.findViewById<EditText>(R.id.et_phone_num_pwd)
        // Sets the number and calls the field's focus listener as if focus left it, so whatever
        // the screen does on leaving the phone field runs before the login tap.
        fun leave(number: String) {
            phone.setText(number)
            phone.onFocusChangeListener.onFocusChange(phone, false)
            AppHost.settle(800)
        }
        leave(new)
        a.passwordLogin(new, "Run12345")
        assertEquals("该手机号未注册", toast())
        // A refused login starts no screen.
        assertEquals(emptyList<Intent>(), started())
        leave("13800000001")
        a.passwordLogin("13800000001", "Run54321")
        // A registered phone with the wrong password gets a different refusal from an unregistered
        // one.
        assertEquals("用户名或密码错误", toast())
        a.passwordLogin("13800000001", "Run12345")
        assertEquals(HomeActivity::class.java, next().javaClass)
        assertEquals("13800000001", UserCache.user?.data?.phone)
    }

    @Test
    fun codeLoginRefusesAWrongCodeThenSignsIn() {
        // Typing a phone and tapping send-code opens CodeActivity.
        login().apply { type(R.id.et_phone_num, "13800000002") }.tap(R.id.tv_send_auth_code)
        val code = next() as CodeActivity
        code.type(R.id.et_code, "000000")
        code.tap(R.id.tv_confirm)
        assertEquals("验证码错误", toast())
        // A wrong code leaves no token cached: it stays the empty string.
        assertEquals("", UserCache.getToken())
        code.type(R.id.et_code, Backend.lastCode("13800000002")!!)
        code.tap(R.id.tv_confirm)
        assertEquals(HomeActivity::class.java, next().javaClass)
        assertEquals("13800000002", UserCache.user?.data?.phone)
    }

    @Test
    fun forgottenPasswordIsResetWithTheSmsCodeAndOnlyTheNewOneSignsIn() {
        // The forgotten-password entry reuses SetPasswordActivity after the phone step.
        login().tap(R.id.tv_forget_pwd)
        next().apply { type(R.id.et_phone, "13800000002") }.tap(R.id.tv_next)
        val set = next() as SetPasswordActivity
        set.setPassword("000000", "New12345")
        assertEquals("验证码错误", toast())
        // A wrong code starts no screen; a right one toasts and returns to PhoneLoginActivity.
        assertEquals(emptyList<Intent>(), started())
        set.setPassword(Backend.lastCode("13800000002")!!, "New12345")
        assertEquals("修改成功", toast())
        val back = next() as PhoneLoginActivity
        // The old password is refused after the reset and the new one opens home.
        back.passwordLogin("13800000002", "Run12345")
        assertEquals("用户名或密码错误", toast())
        back.passwordLogin("13800000002", "New12345")
        assertEquals(HomeActivity::class.java, next().javaClass)
    }

    @Test
    fun wechatLoginSignsInAKnownOpenIdAndBindsOrCreatesTheAccountOfAnUnknownOne() {
        // The openid goes in a system property for the stub WeChat login to read; the screen the
        // app opens next is returned.
        fun wechat(openId: String): Activity {
            System.setProperty("stub.wechat.openid", openId)
            login().tap(R.id.tv_wechat_login)
            return next()
        }
        // This seeded openid belongs to 13800000001 and signs straight in to home.
        assertEquals(HomeActivity::class.java, wechat("wx-open-lina").javaClass)
        assertEquals("13800000001", UserCache.user?.data?.phone)
        // One phone with an account and one without; each openid is wx- plus its phone, so binding
        // ties each openid to its phone.
        for (phone in listOf("13800000002", new)) {
            val bind = wechat("wx-$phone") as WxBindActivity
            bind.type(R.id.et_phone, phone)
            bind.tap(R.id.tv_get_code)
            if (phone != new) {
                // a wrong code: the server's refusal shows and the loading ends
                bind.type(R.id.et_code, Backend.lastCode(phone)!!.map { if (it == '9') '0' else it + 1 }.joinToString(""))
                bind.tap(R.id.tv_confirm)
                assertEquals("验证码错误", toast())
                // Passes when no dialog was shown or the latest one is closed.
                assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
            }
            bind.type(R.id.et_code, Backend.lastCode(phone)!!)
            bind.tap(R.id.tv_confirm)
            // A phone with no account goes on to set a password and then to the profile screen;
            // one with an account opens home directly.
            if (phone == new) {
                val set = next() as WxLoginSetPwdActivity
                set.type(R.id.et_pwd, "abcdef")
                set.type(R.id.et_pwd2, "abcdef")
                set.tap(R.id.tv_next_step)
                assertEquals(rule, toast())
                assertEquals(emptyList<Intent>(), started())
                set.type(R.id.et_pwd, "Run12345")
                set.type(R.id.et_pwd2, "Run12345")
                set.tap(R.id.tv_next_step)
                assertEquals(ImproveInformationActivity::class.java, next().javaClass)
            } else {
                assertEquals(HomeActivity::class.java, next().javaClass)
            }
            assertEquals(phone, UserCache.user?.data?.phone)
        }
        // both openIds now sign in
        assertEquals(HomeActivity::class.java, wechat("wx-13800000002").javaClass)
        assertEquals(ImproveInformationActivity::class.java, wechat("wx-$new").javaClass)
    }

    @Test
    fun userAgreementOpensTheWebPageWithItsTitle() {
        // The title and the URL the WebView last loaded are both checked, the URL through
        // Robolectric's WebView shadow.
        login().tap(R.id.tv_agreenment)
        val web = next() as CommonWebActivity
        assertEquals("用户协议", web.findViewById<TextView>(R.id.tv_title_name).text)
        assertEquals("http://wap.sportsapp.example/html/protocol_user.html",
            shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun logoutFromSettingsClearsTheUserSignsOutOfImAndShowsTheLoginAsANewTask() {
        AppHost.signIn()
        val im = ArrayList<LoginStateChangeEvent.Reason>()
        // Collects the reason of each LoginStateChangeEvent delivered to it.
        val receiver = object {
            fun onEvent(e: LoginStateChangeEvent) = im.add(e.reason)
        }
        JMessageClient.registerEventReceiver(receiver)
        // An IM login gives logout an IM session to end.
        JMessageClient.login("i8-settings", "x", null)
        val home = AppHost.start(HomeActivity::class.java)
        home.tap(R.id.rb_mine)
        home.tap(R.id.iv_setting)
        val settings = next()
        // Settings is checked to open IdManagerActivity first, then reused for logout.
        settings.tap(R.id.tv_id_manager)
        assertEquals(IdManagerActivity::class.java, next().javaClass)
        settings.tap(R.id.tv_logout)
        // Unregistering before the asserts keeps im from changing while it is checked.
        JMessageClient.unRegisterEventReceiver(receiver)
        val intent = started().single()
        assertEquals(PhoneLoginActivity::class.java.name, intent.component!!.className)
        // The flags must be exactly NEW_TASK together with CLEAR_TASK, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        assertEquals("", UserCache.getToken())
        assertNull(UserCache.user)
        // Exactly one IM event, for a user logout.
        assertEquals(listOf(LoginStateChangeEvent.Reason.user_logout), im)
    }

    @Test
    fun aCallRefusedForAnInvalidTokenSignsTheUserOut() {
        AppHost.signIn()
        // The backend refuses this token, so the first call IdManagerActivity makes is answered as
        // unauthorised.
        UserCache.setToken("t-expired")
        AppHost.start(IdManagerActivity::class.java)
        AppHost.settle()
        assertEquals("密码已修改，请重新登录", toast())
        // The refusal reopens the login screen and empties both token and user.
        assertEquals(PhoneLoginActivity::class.java, next().javaClass)
        assertEquals("", UserCache.getToken())
        assertNull(UserCache.user)
    }
}
