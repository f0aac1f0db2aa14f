// Stand-in for the XCodeScanner camera scanner (not served here), the camera device. openCamera
// "opens" at once (openCameraSuccess on the main thread with the preview size, degree 90); while it
// is open and a decoder is set, a frame reaches the decoder every 500 ms on the main thread, until
// closeCamera() or detach().
package cn.simonlee.xcodescanner.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

public class OldCameraScanner implements CameraScanner {
    private static final long FRAME_INTERVAL = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraListener listener;
    private GraphicDecoder decoder;
    private int width, height;
    private boolean open;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!open) return;
            if (decoder != null) decoder.decodeFrame();
            if (open) handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    public OldCameraScanner(CameraListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void setPreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void openCamera(Context context) {
        if (open) return;
        open = true;
        handler.post(() -> {
            if (open && listener != null) listener.openCameraSuccess(height, width, 90);
        });
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, FRAME_INTERVAL);
    }

    @Override
    public void closeCamera() {
        open = false;
        handler.removeCallbacks(frame);
    }

    @Override
    public void setFrameRect(int left, int top, int right, int bottom) {
    }

    @Override
    public void setGraphicDecoder(GraphicDecoder graphicDecoder) {
        decoder = graphicDecoder;
    }

    @Override
    public void detach() {
        closeCamera();
        listener = null;
        decoder = null;
    }
}
