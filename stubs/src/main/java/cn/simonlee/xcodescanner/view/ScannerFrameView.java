// Stand-in for XCodeScanner's ScannerFrameView (not served here): the scan frame drawn over the
// camera preview: a thin border, thicker corners and a scan line across the middle, in the set colours.
package cn.simonlee.xcodescanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScannerFrameView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int frameCornerColor = Color.WHITE, frameLineColor = Color.WHITE, scanLineColor = Color.WHITE;

    public ScannerFrameView(Context context) {
        this(context, null);
    }

    /**
     * Colours and sizes set as XML attributes in a layout are ignored; only the setters change the
     * colours.
     */
    public ScannerFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public int getFrameCornerColor() {
        return frameCornerColor;
    }

    public void setFrameCornerColor(int color) {
        frameCornerColor = color;
        invalidate();
    }

    public int getFrameLineColor() {
        return frameLineColor;
    }

    public void setFrameLineColor(int color) {
        frameLineColor = color;
        invalidate();
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public void setScanLineColor(int color) {
        scanLineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), corner = 16 * density, thick = 3 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(frameLineColor);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(frameCornerColor);
        canvas.drawRect(0, 0, corner, thick, paint);
        canvas.drawRect(0, 0, thick, corner, paint);
        canvas.drawRect(w - corner, 0, w, thick, paint);
        canvas.drawRect(w - thick, 0, w, corner, paint);
        canvas.drawRect(0, h - thick, corner, h, paint);
        canvas.drawRect(0, h - corner, thick, h, paint);
        canvas.drawRect(w - corner, h - thick, w, h, paint);
        canvas.drawRect(w - thick, h - corner, w, h, paint);
        paint.setColor(scanLineColor);
        // The scan line is drawn still across the middle; XCodeScanner's view moves it over the
        // frame.
        canvas.drawRect(thick, h / 2 - density, w - thick, h / 2 + density, paint);
    }
}
