// Stand-in for the XCodeScanner decoder (not served here): decodes camera frames and reports the
// text found to its DecodeListener on the main thread.
package cn.simonlee.xcodescanner.core;

public abstract class GraphicDecoder {
    public interface DecodeListener {
        void decodeComplete(String result, int type, int quality, int requestCode);
    }

    private DecodeListener listener;
    private boolean detached;

    protected GraphicDecoder(DecodeListener listener) {
        this.listener = listener;
    }

    public void setDecodeListener(DecodeListener listener) {
        this.listener = listener;
    }

    public void detach() {
        detached = true;
        listener = null;
    }

    // One camera frame arrived (called by the scanner on the main thread).
    void decodeFrame() {
        String text = decode();
        if (!detached && text != null && listener != null) listener.decodeComplete(text, type(), 1, 0);
    }

    protected abstract String decode();

    protected abstract int type();
}
