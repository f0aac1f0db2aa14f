/*
 * Drives one MediaRecorder session through IDLE, RECORDING and WILL_CANCEL, reporting each step to
 * an IAudioRecordListener on the main looper. startRecord opens the file and recorder and starts
 * two self-reposting runnables: a one-second ticker and a 150 ms level poller. The ticker reports
 * elapsed seconds, shows the last-seconds countdown and ends the session at maxVoiceDuration.
 * continueRecord and willCancelRecord only switch between the two active states. stopRecord
 * releases the recorder and then deletes the file, shows the too-short tip or calls onFinish;
 * destroyRecord tears down without a result.
 */
package com.elraria.android.app.utils.voice

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.File

/**
 * 按住说话的录音：MediaRecorder 录成 AMR 文件存到 setAudioSavePath 的目录。
 * 录音中 → （手指移出）将取消 ⇄ 录音中 → 松手：取消则删文件；不足 1 秒提示太短；
 * 否则 onFinish(文件, 秒数)。到最长时长自动结束，最后 10 秒倒计时。
 */
class AudioRecordManager private constructor(private val context: Context) {

    private enum class State { IDLE, RECORDING, WILL_CANCEL }

    /**
     * IDLE whenever no recorder runs; startRecord acts only from IDLE, stopRecord only outside it.
     */
    private var state = State.IDLE
    private var maxVoiceDuration = 60
    private var audioSavePath: String? = null
    private var listener: IAudioRecordListener? = null
    private var recorder: MediaRecorder? = null
    private var audioFile: File? = null
    private var startTime = 0L
    /**
     * True between initTipView and the matching destroyTipView, so hideTipView sends
     * destroyTipView once per shown tip.
     */
    private var tipShown = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * With the 60 s default, at 50 s the remaining count is 10 and the countdown tip starts. At 60
     * s, stopRecord delivers the result and destroyRecord closes the tip. In WILL_CANCEL no
     * countdown is shown, and the timeout discards the recording as cancelled.
     */
    private val ticker = object : Runnable {
        override fun run() {
            val seconds = elapsedMillis() / 1000
            listener?.onTimeGo(seconds.toInt())
            val remaining = maxVoiceDuration - seconds.toInt()
            if (remaining <= 0) {
                stopRecord()
                destroyRecord()
                return
            }
            if (remaining <= COUNTDOWN && state == State.RECORDING) {
                listener?.setTimeoutTipView(remaining)
            }
            handler.postDelayed(this, 1000)
        }
    }

    private val levelPoller = object : Runnable {
        override fun run() {
            val amplitude = try {
                recorder?.maxAmplitude ?: 0
            } catch (e: IllegalStateException) {
                0
            }
            // maxAmplitude is the peak since the previous call, so dividing its 0 to 32767 range
            // by 1000 gives levels 0 to 32.
            listener?.onAudioDBChanged(amplitude / 1000)
            handler.postDelayed(this, 150)
        }
    }

    /**
     * True while the too-short tip waits for hideTip; destroyRecord then leaves closing it to
     * hideTip.
     */
    private var shortTipPending = false
    private val hideTip = Runnable {
        shortTipPending = false
        hideTipView()
    }

    fun setMaxVoiceDuration(seconds: Int) {
        maxVoiceDuration = seconds
    }

    fun setAudioSavePath(dir: String) {
        audioSavePath = dir
    }

    fun setAudioRecordListener(listener: IAudioRecordListener?) {
        this.listener = listener
    }

    fun startRecord() {
        if (state != State.IDLE) return
        // A new start cancels a pending too-short tip and closes it before showing a new one.
        handler.removeCallbacks(hideTip)
        shortTipPending = false
        hideTipView()
        // The set directory, or the app cache when none is set; the file is named by the current
        // time.
        val dir = File(audioSavePath ?: context.cacheDir.absolutePath)
        dir.mkdirs()
        val file = File(dir, "voice_${System.currentTimeMillis()}.amr")
        @Suppress("DEPRECATION")
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            mediaRecorder.release()
            file.delete()
            return
        }
        recorder = mediaRecorder
        audioFile = file
        startTime = SystemClock.elapsedRealtime()
        state = State.RECORDING
        listener?.initTipView()
        tipShown = true
        listener?.setRecordingTipView()
        listener?.onStartRecord()
        // The ticker first runs a second later, the level poller at once.
        handler.postDelayed(ticker, 1000)
        handler.post(levelPoller)
    }

    /**
     * 手指回到按钮上：继续录音
     */
    fun continueRecord() {
        if (state != State.WILL_CANCEL) return
        state = State.RECORDING
        // Back inside the last seconds the countdown shows again: 55 s into a 60 s limit gives 5.
        val remaining = maxVoiceDuration - (elapsedMillis() / 1000).toInt()
        if (remaining <= COUNTDOWN) listener?.setTimeoutTipView(remaining) else listener?.setRecordingTipView()
    }

    /**
     * 手指移出按钮：松开将取消
     */
    fun willCancelRecord() {
        if (state != State.RECORDING) return
        state = State.WILL_CANCEL
        listener?.setCancelTipView()
    }

    /**
     * 结束录音并给出结果
     */
    fun stopRecord() {
        if (state == State.IDLE) return
        val cancelled = state == State.WILL_CANCEL
        // State goes IDLE and both runnables are removed before release, so neither reruns against
        // a released recorder.
        state = State.IDLE
        handler.removeCallbacks(ticker)
        handler.removeCallbacks(levelPoller)
        // Elapsed time is read before release, so the stop itself does not count.
        val millis = elapsedMillis()
        val stopped = releaseRecorder()
        val file = audioFile ?: return
        audioFile = null
        when {
            cancelled -> file.delete()
            // A failed stop counts as too short as well.
            !stopped || millis < MIN_MILLIS -> {
                file.delete()
                listener?.setAudioShortTipView()
                // 让"太短"的提示停留片刻
                shortTipPending = true
                handler.postDelayed(hideTip, SHORT_TIP_MILLIS)
            }
            else -> {
                // Rounded to the nearest second within 1 to maxVoiceDuration: 1499 ms gives 1,
                // 59600 ms gives 60.
                val seconds = ((millis + 500) / 1000).toInt().coerceIn(1, maxVoiceDuration)
                listener?.onFinish(Uri.fromFile(file), seconds)
            }
        }
    }

    /**
     * 释放录音器并关闭提示（未 stopRecord 时丢弃录音）
     */
    fun destroyRecord() {
        handler.removeCallbacks(ticker)
        handler.removeCallbacks(levelPoller)
        // After stopRecord the recorder is already null, so a delivered file is kept; only a
        // running recording is discarded.
        if (recorder != null) {
            releaseRecorder()
            audioFile?.delete()
            audioFile = null
        }
        state = State.IDLE
        if (!shortTipPending) hideTipView()
    }

    private fun hideTipView() {
        if (tipShown) {
            tipShown = false
            listener?.destroyTipView()
        }
    }

    /**
     * @return 是否正常停止（录音过短时 MediaRecorder.stop 会抛异常）
     */
    private fun releaseRecorder(): Boolean {
        val mediaRecorder = recorder ?: return false
        // The field is cleared before stopping, so a later call sees no recorder.
        recorder = null
        val stopped = try {
            mediaRecorder.stop()
            true
        } catch (e: RuntimeException) {
            false
        }
        mediaRecorder.release()
        return stopped
    }

    private fun elapsedMillis() = SystemClock.elapsedRealtime() - startTime

    companion object {
        private const val COUNTDOWN = 10
        private const val MIN_MILLIS = 1000
        private const val SHORT_TIP_MILLIS = 800L

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: AudioRecordManager? = null

        @JvmStatic
        fun getInstance(context: Context): AudioRecordManager =
            instance ?: synchronized(this) {
                // Holds the application context, so the singleton does not keep an activity alive.
                instance ?: AudioRecordManager(context.applicationContext).also { instance = it }
            }
    }
}
