/*
 * Drives the wallet and account screens end to end against the stub backend, signed in as the stub
 * user whose phone is 13800000001. A test opens a screen, taps views through the `click` helper
 * (which always settles the app afterwards), and reads texts and toasts back. Screens that are
 * opened for a result, such as the payment-account binding, are run by hand and their result is
 * fed back to the caller with Robolectric's shadows. `setUp` must start the backend and sign in
 * before any screen is opened, and `tearDown` undoes both, so each test begins from the backend's
 * seeded data.
 */
package com.elraria.android.app.ui.activity.mine

import com.elraria.android.app.AppHost.toast
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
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
class WalletJobsTest {

    @Before
    fun setUp() {
        // The backend starts before the sign-in, because signing in already needs it to answer.
        Backend.start()
        AppHost.signIn()
        // Set for every test and cleared in tearDown, so no other test class sees the value.
        System.setProperty("stub.wechat.openid", "wx-lina")
    }

    @After
    fun tearDown() {
        System.clearProperty("stub.wechat.openid")
        Backend.stop()
    }

    private fun Activity.click(id: Int) {
        // Settling after each click lets the screen's requests and follow-up UI work finish before
        // the test reads anything.
        findViewById<View>(id).performClick()
        AppHost.settle()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Fills AliPayBindActivity (opened for a result by [from]), first with a wrong code if [wrongCode], and hands its answer back. */
    private fun bindAlipay(from: Activity, wrongCode: Boolean = false) {
        // Takes the pending start-for-result from the caller's shadow; this throws if the caller
        // never asked for a screen.
        val asked = shadowOf(from).nextStartedActivityForResult
        val ali = AppHost.start(asked.intent)
        ali.type(R.id.et_alipay_no, "13900000009")
        ali.type(R.id.et_real_name, "Li Na")
        ali.click(R.id.tv_get_code)
        if (wrongCode) {
            ali.type(R.id.et_code, "000000")
            ali.click(R.id.tv_confirm)
            // A wrong code must give a toast and leave the screen open; comparing both as one pair
            // reports them together on failure.
            assertEquals("验证码错误" to false, toast() to ali.isFinishing)
        }
        // The code goes to the signed-in account's phone, 13800000001, not to the typed account
        // number, so that phone is the one looked up.
        ali.type(R.id.et_code, Backend.lastCode("13800000001")!!)
        ali.click(R.id.tv_confirm)
        assertEquals(true, ali.isFinishing)
        // Only the result code is passed back, with no data, so the caller has to refresh the
        // binding on its own.
        shadowOf(from).receiveResult(asked.intent, shadowOf(ali).resultCode, null)
        AppHost.settle()
    }

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle()
    }

    /** The title and the rows of each tab of a pager of list fragments, as "name value" texts. */
    private fun tabs(a: Activity, tabs: Int, pager: Int, list: Int, name: Int, value: Int): List<Pair<String, List<String>>> {
        // The tab views sit one level down, inside the layout's first child.
        val strip = a.findViewById<ViewGroup>(tabs).getChildAt(0) as ViewGroup
        return (0 until strip.childCount).map { i ->
            val tab = strip.getChildAt(i) as TextView
            tab.performClick()
            // Each tab is clicked and given 300 ms, so its page can load before its rows are read.
            AppHost.settle(300)
            tab.text.toString() to rows(a, pager, i, list).map { r ->
                r.findViewById<TextView>(name).text.toString() + " " + r.findViewById<TextView>(value).text
            }
        }
    }

    private fun rows(a: Activity, pager: Int, page: Int, list: Int): List<View> =
        (a as FragmentActivity).supportFragmentManager.findFragmentByTag("android:switcher:$pager:$page")!!.requireView()
            .findViewById<RecyclerView>(list).let { rv -> (0 until rv.adapter!!.itemCount).map { rv.row(it) } }

    @Test
    fun walletShowsTheBalanceTheDetailsAndTheBonuses() {
        val wallet = openFromMine(R.id.rl_my_wallet)
        // The wallet shows the stub balance with a currency sign, while the screen behind it shows
        // the bare 21.38.
        assertEquals("¥21.38", wallet.text(R.id.tv_red_balance))
        wallet.click(R.id.rl_red_envelope)
        val red = nextScreen()
        assertEquals("21.38", red.text(R.id.tv_red_balance))

        red.click(R.id.rl_title_right)
        val detail = nextScreen()
        // The first detail tab has two earnings and the second tab has none.
        assertEquals(listOf("获取" to listOf("Weekly challenge +12.50", "Run 5 km +8.88"), "支出" to listOf()),
            tabs(detail, R.id.tab_layout, R.id.vp_red_detail, R.id.rv_red_list, R.id.tv_packet_name, R.id.tv_packet_num))

        red.click(R.id.tv_activity_bonus)
        val bonus = nextScreen()
        val lake = "Lakeside 10 km 8"
        val city = "City 5 km 10"
        // Both bonuses show under the first tab, and each shows under the one tab for its state.
        assertEquals(listOf("全部" to listOf(lake, city), "集赞中" to listOf(lake), "已领取" to listOf(city)),
            tabs(bonus, R.id.tl_bonus, R.id.vp_bonus, R.id.rv_activity_list, R.id.tv_activity_name, R.id.tv_liked_num))
        // `tabs` leaves the last tab selected, so the pager is moved back to page 0 before its
        // first row is read.
        bonus.findViewById<ViewPager>(R.id.vp_bonus).currentItem = 0
        AppHost.settle(300)
        val row = rows(bonus, R.id.vp_bonus, 0, R.id.rv_activity_list)[0]
        // The first row's bar is 8 out of 20, matching the 8 in its "name value" text and the
        // total of 20 shown beside it.
        assertEquals(8 to 20, row.findViewById<ProgressBar>(R.id.pb_like_num).let { it.progress to it.max })
        assertEquals("20", row.findViewById<TextView>(R.id.tv_like_total_num).text.toString())
    }

    @Test
    fun withdrawalRefusesBadAmountsAndUnboundAccountsAndPaysToABoundOne() {
        val red = AppHost.start(MyRedEnvelopeActivity::class.java)
        red.click(R.id.tv_pay_withdraw)
        val w = nextScreen()
        // The hint carries the full balance of 21.38 as the amount that can be withdrawn.
        assertEquals("可提现金额21.38元", w.text(R.id.tv_tip))
        // Enters an amount, submits it and returns whatever toast follows.
        fun commit(amount: String): String? {
            w.type(R.id.et_input, amount)
            w.click(R.id.tv_commit)
            return toast()
        }
        // The checks are met in this order: empty input, then 5 (below 10), then 30 (above 21.38).
        // 15 passes all three and is then refused only because no account is bound.
        assertEquals(listOf("请输入提现金额", "提现金额不可小于10元", "提现金额不能大于余额", "支付宝未绑定"),
            listOf("", "5", "30", "15").map { commit(it) })

        w.click(R.id.tv_status_alipay)
        bindAlipay(w, wrongCode = true)
        // The bound number 13900000009 shows with its middle digits masked, keeping the first
        // three and the last four.
        assertEquals("修改" to "139****0009", w.text(R.id.tv_status_alipay) to w.text(R.id.tv_phone_num))

        // Choosing the wechat row first makes its status view the one that binds.
        w.click(R.id.rl_wechat)
        w.click(R.id.tv_status_wechat)
        assertEquals("绑定成功", nextScreen().text(R.id.tv_hint))
        assertEquals("解绑", w.text(R.id.tv_status_wechat))
        w.click(R.id.tv_status_wechat)
        // Unbinding asks for confirmation, and the status changes only after the positive button
        // is clicked.
        confirmDialog()
        assertEquals("绑定" to "解绑成功!", w.text(R.id.tv_status_wechat) to toast())
        // With the wechat row still chosen and now unbound, a valid amount is refused.
        assertEquals("微信未绑定", commit("15"))

        // A result screen is described by its hint text and by the resource its icon was made
        // from.
        fun result(): Pair<String, Int> {
            val r = nextScreen()
            return r.text(R.id.tv_hint) to shadowOf(r.findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId
        }
        w.click(R.id.rl_alipay)
        // 10 is the smallest amount the screen accepts.
        commit("10")
        assertEquals("提现成功" to R.mipmap.ic_wallet_success, result())
        // the server refuses what the screen lets through: the Alipay binding was dropped meanwhile
        Backend.store.byPhone("13800000001")!!.binds.remove("1")
        commit("10")
        assertEquals("提交失败" to R.mipmap.ic_wallet_error, result())
        // 11.38 is 21.38 less the 10 paid in the first withdrawal; the refused one took nothing.
        assertEquals("可提现金额11.38元", w.text(R.id.tv_tip))
    }

    @Test
    fun accountManagementShowsThePhoneBindsAndChangesThePassword() {
        // The account screen is reached from the settings icon on the mine tab.
        openFromMine(R.id.iv_setting).click(R.id.tv_id_manager)
        val id = nextScreen()
        assertEquals("138****0001", id.text(R.id.tv_phone))
        // A fresh account shows both payment accounts as unbound.
        assertEquals("绑定" to "绑定", id.text(R.id.tv_alipay_status) to id.text(R.id.tv_wechat_status))
        id.click(R.id.tv_alipay_status)
        bindAlipay(id)
        assertEquals("修改" to "139****0009", id.text(R.id.tv_alipay_status) to id.text(R.id.tv_alipay_phone))
        id.click(R.id.tv_wechat_status)
        // The wechat status toggles on each tap: the first binds it and the second unbinds it,
        // with no confirmation dialog on this screen.
        assertEquals("解绑", id.text(R.id.tv_wechat_status))
        id.click(R.id.tv_wechat_status)
        assertEquals("绑定", id.text(R.id.tv_wechat_status))

        id.click(R.id.tv_modify_pwd)
        val forget = nextScreen()
        forget.type(R.id.et_phone, "13800000001")
        // Changing the password runs through the same two screens as a forgotten password: a phone
        // number first, then the code and the new password typed twice.
        forget.click(R.id.tv_next)
        val set = nextScreen()
        set.type(R.id.et_code, Backend.lastCode("13800000001")!!)
        set.type(R.id.et_pwd, "Walk6789")
        set.type(R.id.et_pwd2, "Walk6789")
        set.click(R.id.tv_confirm)
        assertEquals("修改成功", toast())
        // Signing in with the new password checks that the backend stored it, not only that a
        // toast was shown.
        AppHost.signIn("13800000001", "Walk6789")
    }
}
