/*
 * Shows an app-update prompt for a CheckUpdateBean.DataBean, downloads the package at its address
 * when the update button is pressed and passes the finished file to the installer. init wires both
 * buttons and fills the text, onClick swaps the button row for the progress row and starts
 * DownloadUtil, and the listener's callbacks post their view changes to the main thread. setDialog
 * sizes and positions the window.
 */
package com.elraria.android.app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.AppUtils
import com.elraria.android.app.R
import com.elraria.android.app.bean.CheckUpdateBean
import com.elraria.android.app.net.DownloadListener
import com.elraria.android.app.net.DownloadUtil
import com.elraria.android.app.ui.base.BaseDialog
import com.elraria.app_utils.ScreenUtils
import com.elraria.app_utils.isNotNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpdateDialog(private val app: CheckUpdateBean.DataBean) : BaseDialog(), View.OnClickListener {
    private lateinit var flag: String

    override fun init(view: View) {
        this.view!!.findViewById<TextView>(R.id.tv_ignore).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_update).setOnClickListener(this)
        // A status of 1 hides the ignore button, so the dialog can't be closed from that button;
        // any other status shows it.
        if (app.status == 1) {
            this.view!!.findViewById<TextView>(R.id.tv_ignore).visibility = View.GONE
        } else {
            this.view!!.findViewById<TextView>(R.id.tv_ignore).visibility = View.VISIBLE
        }


        if (app.content.isNotNull()) {
            // Each '#' becomes a line break, so "a#b" shows as two lines.
            this.view!!.findViewById<TextView>(R.id.tv_content).text = app.content.replace("#", "\n")
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // A null tag is stored as the text "null" by toString.
        flag = tag.toString()
    }

    override fun onClick(v: View?) {
        if (v == view!!.findViewById<TextView>(R.id.tv_ignore)) {
            dismiss()
        } else if (v == view!!.findViewById<TextView>(R.id.tv_update)) {
            view!!.findViewById<LinearLayout>(R.id.ll_btn).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.VISIBLE
            // The button row is gone by this point, so update can't be pressed again until fail
            // shows the row again.
            DownloadUtil().download(app.address, downloadListener())
        }
    }

    private fun downloadListener() = object : DownloadListener {
        // Forwards to fail with code 0.
        override fun loadfail(message: String?) = fail(0, message)

        override fun start() {
            // The callbacks post to the main thread; the view may be null after dismissal, and the
            // safe calls then skip the update.
            GlobalScope.launch(Dispatchers.Main) {
                view?.findViewById<TextView>(R.id.tv_download_status)?.text = "更新中"
            }
        }

        override fun loading(bytesRead: Long, contentLength: Long, done: Boolean) {
            Log.d("UpdateDialog", "progress: ${bytesRead} ,contentLengthInt:${contentLength} ")
            GlobalScope.launch(Dispatchers.Main) {
                // Both values are divided by 100 before toInt, keeping their ratio: 5,000,000
                // total and 1,250,000 read give max 50,000 and progress 12,500, a quarter.
                view?.findViewById<ProgressBar>(R.id.pb_progress)?.max = (contentLength / 100).toInt()
                view?.findViewById<ProgressBar>(R.id.pb_progress)?.progress = (bytesRead / 100).toInt()
            }


        }

        // The buttons come back so that the update can be tried again.
        override fun fail(code: Int, message: String?) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.findViewById<TextView>(R.id.tv_download_status)?.text = "更新失败"
                view?.findViewById<LinearLayout>(R.id.ll_btn)?.visibility = View.VISIBLE
            }
        }

        override fun complete(path: String?) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.findViewById<TextView>(R.id.tv_download_status)?.text = "更新完成"
            }
            // Runs on the callback's thread right away, without waiting for the status text to
            // change.
            AppUtils.installApp(path)
        }

    }


    override fun setDialog() {
        super.setDialog()

        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))//设置窗口背景为透明
        dialog?.window!!.setGravity(Gravity.CENTER)//设置窗口对齐方式

        val screenWidth = ScreenUtils.getScreenWidth(activity) //得到屏幕宽度
        val params = dialog?.window!!.attributes

        // The width is divided before it is multiplied: 1080 gives 1080/4 = 270, then 270*3 = 810.
        params.width = screenWidth / 4 * 3//给宽度赋值
        dialog?.window!!.attributes = params

        //点击空白处无法关闭dialog
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId() = R.layout.dialog_update
}
