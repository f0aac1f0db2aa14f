// Stand-in for XCodeScanner's AdjustTextureView (not served here): a TextureView that scales the
// camera frame (size and rotation given by setImageFrameMatrix) to fill the view without distortion.
package cn.simonlee.xcodescanner.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public class AdjustTextureView extends TextureView {
    public AdjustTextureView(Context context) {
        this(context, null);
    }

    public AdjustTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageFrameMatrix(int frameWidth, int frameHeight, int frameDegree) {
        int viewWidth = getWidth(), viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0 || frameWidth <= 0 || frameHeight <= 0) return;
        boolean rotated = frameDegree % 180 != 0;
        float imageWidth = rotated ? frameHeight : frameWidth, imageHeight = rotated ? frameWidth : frameHeight;
        float scale = Math.max(viewWidth / imageWidth, viewHeight / imageHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(imageWidth * scale / viewWidth, imageHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }
}
