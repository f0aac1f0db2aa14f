/*
 * Shows a full-screen logo as the splash screen, asks the view model for ad data, and one second
 * later sends the user on to the next screen. On first run, when the stored VERSION_CODE is not 1,
 * it saves 1 and opens the guide. Otherwise it opens the ad page if the ad list had entries, or
 * goes home through Helper. An ad reply only counts if it arrives before the delayed runnable
 * runs. onDestroy removes that runnable.
 */
package com.elraria.android.app

import android.os.Handler
import android.os.Message
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.activity.AdPageActivity
import com.elraria.android.app.ui.activity.GuideActivity
import com.elraria.android.app.ui.base.BaseActivity
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.viewmodel.MainViewModel
import com.orhanobut.hawk.Hawk
import java.lang.ref.WeakReference

/**
 * 启动页
 */
class Main : BaseActivity<MainViewModel>() {

    /**
     * Set to 1 only when the ad reply succeeded with a non-empty list. The value is read once,
     * when delayRunnable fires.
     */
    private var adStatus: Int = 0
    private var timeHandler: TimeHandler? = null

    private val delayRunnable = Runnable {
        val versionCode = Hawk.get<Int>("VERSION_CODE", 0)
        // A missing key reads as 0, so a fresh install goes to the guide. After that, 1 is stored
        // and later starts skip the guide.
        if (versionCode == null || 1 != versionCode) {
            Hawk.put("VERSION_CODE", 1)
            startActivity(GuideActivity::class.java)
            finish()
        } else {
            if (adStatus == 1) startActivity(AdPageActivity::class.java) else Helper.get().goToHome(this)
            finish()
        }
    }

    override fun beforeCreate() {
        super.beforeCreate()
        // The splash view is built in code here, and getLayoutId returns 0.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.setImageResource(R.drawable.ic_first_page_logo)
        setContentView(imageView)
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun init() {
        viewModel.getAd().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // A null or empty list leaves adStatus at 0, so the app goes straight to home.
                if (it.data?.data != null && !it.data.data!!.isEmpty()) {
                    adStatus = 1
                }
            }
        })
        // One second is the only wait. The ad request gets no other chance to change where the app
        // goes.
        timeHandler = TimeHandler(this).apply { postDelayed(delayRunnable, 1000) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving within that second cancels the navigation, so no new screen starts and finish is
        // not called on an already destroyed activity.
        timeHandler?.removeCallbacks(delayRunnable)
    }

    /**
     * It keeps only a weak reference to the activity and adds nothing to message handling. It is
     * used just to post the delayed runnable on the current thread's looper.
     */
    class TimeHandler(main: Main) : Handler() {
        private val mActivity = WeakReference(main)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
        }
    }
}
