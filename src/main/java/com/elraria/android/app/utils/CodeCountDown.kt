/*
 * Counts down on the main looper by reposting itself every second. start resets the count and
 * posts the first run, and each run shows the remaining seconds on a disabled button. At zero the
 * button is re-enabled with the retry text, and stop removes pending runs.
 */
package com.elraria.android.app.utils

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.elraria.android.app.R

/**
 * 验证码倒计时：按钮从 60 秒倒数，期间不可点，结束后显示"重新获取"
 */
class CodeCountDown(private val button: TextView) : Runnable {

    private var time = 60
    private val handler = Handler(Looper.getMainLooper())

    fun start() {
        time = 60
        handler.post(this)
    }

    fun stop() = handler.removeCallbacks(this)

    override fun run() {
        // The decrement comes first, so the first run shows 59 and the sixtieth re-enables the
        // button.
        if (--time > 0) {
            button.isEnabled = false
            button.text = String.format(button.resources.getString(R.string.code_count_down), time)
            handler.postDelayed(this, 1000)
        } else {
            button.isEnabled = true
            button.text = "重新获取"
        }
    }
}
