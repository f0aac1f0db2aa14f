// Stand-in for the JMessage IM SDK (not served here): a voice message's content, its recording file and length
// in seconds. The in-process server shares the file itself, so downloading hands that file back.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class VoiceContent extends MessageContent {
    private final File file;
    private final int duration;

    public VoiceContent(File file, int duration) {
        this.file = file;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadVoiceFile(Message message, final DownloadCompletionCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (file != null && file.exists()) callback.onComplete(0, "ok", file);
            else callback.onComplete(1, "voice file missing", null);
        });
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}
