/*
 * Shows the first ad from AdViewModel with a seconds countdown on a main-thread Handler, then
 * opens home through Helper.goToHome. The countdown ending, a skip tap, a missing ad, a failed
 * fetch and returning from the ad's link all go through goOn, whose leaving flag lets the
 * hand-over run once. Tapping the ad stops the countdown before opening its link.
 */
package com.elraria.android.app.ui.activity

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.elraria.android.app.R
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseBlackThemeActivity
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.viewmodel.AdViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import kotlinx.android.synthetic.main.activity_ad_page.*

/**
 * 启动页广告：显示几秒后进入首页，可跳过，点击打开广告链接
 */
class AdPageActivity : BaseBlackThemeActivity<AdViewModel>() {

    private val handler = Handler(Looper.getMainLooper())
    // With 3, the label shows 3, 2 and 1 a second apart, and the fourth tick calls goOn about
    // three seconds after the ad arrives.
    private var count = 3
    private var href: String? = null
    private var title: String = ""
    // Set first thing in goOn, so later ticks, taps or a second onRestart cannot start home again.
    private var leaving = false

    private val tick = object : Runnable {
        override fun run() {
            // Checked before the label is drawn, so the label stays at 1 until goOn runs.
            if (count <= 0) {
                goOn()
                return
            }
            tv_skip.text = "跳过 $count"
            count--
            handler.postDelayed(this, 1000)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ad_page

    override fun init() {
        viewModel.getAd().observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // Only the first ad is shown. An empty or missing list goes straight home.
                    val ad = it.data?.data?.firstOrNull()
                    if (ad == null) {
                        goOn()
                    } else {
                        href = ad.href
                        title = ad.name ?: ""
                        ImageLoader.instance.load(ad.imgUrl).into(iv_ad)
                        // The countdown starts as soon as the image load is requested, not when
                        // the image appears.
                        handler.post(tick)
                    }
                }
                // Other states fall through, so the screen waits with no countdown until SUCCESS
                // or ERROR.
                Status.ERROR -> goOn()
                else -> {
                }
            }
        })
    }

    override fun initEvent() {
        super.initEvent()
        tv_skip.setOnClickListener { goOn() }
        iv_ad.setOnClickListener {
            val url = href
            if (!url.isNullOrEmpty()) {
                // Removing the tick keeps the countdown from sending the user home while the link
                // page is open.
                handler.removeCallbacks(tick)
                RouterHelper.startWebPage(this, title, url)
            }
        }
    }

    /**
     * Back from the ad's link page the app goes on home.
     */
    override fun onRestart() {
        super.onRestart()
        goOn()
    }

    private fun goOn() {
        if (leaving) return
        leaving = true
        handler.removeCallbacks(tick)
        Helper.get().goToHome(this)
        finish()
    }

    override fun onDestroy() {
        // Drops any pending tick so it cannot touch tv_skip after the activity is gone.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }
}
