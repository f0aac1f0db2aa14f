// Stand-in for the XCodeScanner ZBar decoder (not served here). There is no camera image: each frame
// "contains" the code whose text the JVM system property `stub.scanner.text` names, reported as a
// QR code (type 64); while the property is unset, frames hold no code and nothing is reported.
package cn.simonlee.xcodescanner.core;

public class ZBarDecoder extends GraphicDecoder {
    public ZBarDecoder(DecodeListener listener) {
        super(listener);
    }

    @Override
    protected String decode() {
        String text = System.getProperty("stub.scanner.text");
        return text == null || text.isEmpty() ? null : text;
    }

    @Override
    protected int type() {
        return 64;
    }
}
