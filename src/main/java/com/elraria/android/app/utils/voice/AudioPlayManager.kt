/*
 * Keeps at most one MediaPlayer, together with the uri and listener it plays for. startPlay first
 * stops the current playback, which reports onStop to its listener, then prepares and starts the
 * new uri and reports onStart. On completion the player is released and onComplete is reported.
 * The three fields are set together after a successful start and cleared together by release.
 */
package com.elraria.android.app.utils.voice

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri

/**
 * 语音播放：同一时间只播放一条，开始新的一条前停止上一条（回调其 onStop）
 */
class AudioPlayManager private constructor() {

    private var mediaPlayer: MediaPlayer? = null
    private var playingUri: Uri? = null
    private var listener: IAudioPlayListener? = null

    fun startPlay(context: Context, uri: Uri, listener: IAudioPlayListener) {
        stopPlay()
        val player = MediaPlayer()
        // If any step throws, the new player is released and nothing is reported; the earlier
        // playback is already stopped.
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            )
            player.setDataSource(context.applicationContext, uri)
            player.setOnCompletionListener {
                // Read before release clears it, so onComplete reaches this playback's listener.
                val finished = this.listener
                release()
                finished?.onComplete(uri)
            }
            // prepare is synchronous, so the calling thread waits until the source is ready.
            player.prepare()
            player.start()
        } catch (e: Exception) {
            player.release()
            return
        }
        mediaPlayer = player
        playingUri = uri
        this.listener = listener
        listener.onStart(uri)
    }

    fun stopPlay() {
        val player = mediaPlayer ?: return
        val uri = playingUri
        val stopped = listener
        // A stop error is ignored, since the player is released right after.
        try {
            player.stop()
        } catch (e: IllegalStateException) {
        }
        release()
        if (uri != null) stopped?.onStop(uri)
    }

    private fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        playingUri = null
        listener = null
    }

    companion object {
        /**
         * Created on first use by a synchronized lazy, one instance per process.
         */
        private val player by lazy { AudioPlayManager() }

        @JvmStatic
        fun getInstance(): AudioPlayManager = player
    }
}
