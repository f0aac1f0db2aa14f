package com.elraria.android.app.utils.voice

import android.net.Uri

/**
 * 录音过程的界面回调（都在主线程）
 */
interface IAudioRecordListener {
    /** 开始录音，显示提示窗 */
    fun initTipView()

    /** 临近最长时长，剩余 counter 秒 */
    fun setTimeoutTipView(counter: Int)

    /** 正在录音（手指在按钮上） */
    fun setRecordingTipView()

    /** 录音太短 */
    fun setAudioShortTipView()

    /** 松开手指将取消录音 */
    fun setCancelTipView()

    /** 关闭提示窗 */
    fun destroyTipView()

    fun onStartRecord()

    /** 已录 count 秒 */
    fun onTimeGo(count: Int)

    /** 录音完成：文件与时长（秒） */
    fun onFinish(audioPath: Uri?, duration: Int)

    /** 音量级别，0 为无声 */
    fun onAudioDBChanged(db: Int)
}
