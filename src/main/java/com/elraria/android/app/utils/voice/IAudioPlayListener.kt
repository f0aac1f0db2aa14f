/*
 * Callbacks for AudioPlayManager, each getting the uri of the playback concerned.
 */
package com.elraria.android.app.utils.voice

import android.net.Uri

/**
 * 语音播放状态回调
 */
interface IAudioPlayListener {
    fun onStart(audioUri: Uri)

    /** 被停止（如开始播放另一条） */
    fun onStop(audioUri: Uri)

    /** 播放完毕 */
    fun onComplete(audioUri: Uri)
}
