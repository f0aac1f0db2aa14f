// Stand-in for the MPAndroidChart chart library (not served here): a plain line chart view that
// keeps its LineData and its axis, legend and description settings, and draws each data set as a
// line (straight or cubic), with optional fill, circles, values, x labels and grid lines.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Unlike MPAndroidChart, this stub never draws the legend, the description, the right axis or any
 * y-axis labels; their settings are only kept.
 */
public class LineChart extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private boolean drawGridBackground = true, drawBorders, dragEnabled = true, touchEnabled = true;
    private float phaseX = 1f, phaseY = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Only stored: this stub handles no touch, whereas MPAndroidChart uses it for highlighting,
     * dragging and zooming.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, true);
    }

    public void animateY(int durationMillis) {
        animate(durationMillis, false);
    }

    private void animate(int durationMillis, final boolean isX) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            if (isX) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = xAxis.getTextSize() * density;
        float pad = 16 * density;
        boolean xLabels = xAxis.isEnabled();
        RectF area = new RectF(pad, pad, getWidth() - pad, getHeight() - pad - (xLabels ? textSize * 1.5f : 0));
        if (area.width() <= 0 || area.height() <= 0) return;
        paint.setPathEffect(null);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(density);
            canvas.drawRect(area, paint);
        }
        if (data == null) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        if (xAxis.isAxisMinCustom()) minX = xAxis.getAxisMinimum();
        if (axisLeft.isAxisMinCustom()) minY = axisLeft.getAxisMinimum();
        if (maxX <= minX) maxX = minX + 1;
        // Only the top gets 10% headroom here, so data from 0 to 50 spans 0 to 55;
        // MPAndroidChart's y axis by default adds 10% space at the bottom too.
        maxY = maxY <= minY ? minY + 1 : maxY + (maxY - minY) * 0.1f;
        drawXAxis(canvas, area, minX, maxX, textSize);
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) drawYGrid(canvas, area, axisLeft);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, area, data.getDataSetByIndex(i), minX, maxX, minY, maxY);
        }
    }

    private void drawXAxis(Canvas canvas, RectF area, float minX, float maxX, float textSize) {
        if (!xAxis.isEnabled()) return;
        float step = Math.max(xAxis.getGranularity(), (maxX - minX) / 12f);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(density / 2);
        for (float v = minX; v <= maxX + 1e-3f; v += step) {
            float x = area.left + (v - minX) / (maxX - minX) * area.width();
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
            String label = xAxis.getValueFormatter() == null ? String.valueOf(v) : xAxis.getValueFormatter().getFormattedValue(v);
            float w = paint.measureText(label);
            float left = x - w / 2;
            if (xAxis.isAvoidFirstLastClippingEnabled()) left = Math.max(0, Math.min(getWidth() - w, left));
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? area.bottom + textSize * 1.2f : area.top - textSize * 0.3f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(label, left, y, paint);
        }
    }

    private void drawYGrid(Canvas canvas, RectF area, AxisBase axis) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(density / 2);
        float[] dash = axis.getGridDash();
        if (dash != null) paint.setPathEffect(new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
        for (int i = 0; i <= 5; i++) {
            float y = area.bottom - area.height() * i / 5f;
            canvas.drawLine(area.left, y, area.right, y, paint);
        }
        paint.setPathEffect(null);
    }

    private void drawDataSet(Canvas canvas, RectF area, LineDataSet set, float minX, float maxX, float minY, float maxY) {
        List<Entry> entries = set.getValues();
        float limitX = minX + (maxX - minX) * phaseX;
        Path line = new Path();
        float firstX = 0, lastX = 0, prevX = 0, prevY = 0;
        int count = 0;
        for (Entry e : entries) {
            if (e.getX() > limitX + 1e-3f) break;
            float x = area.left + (e.getX() - minX) / (maxX - minX) * area.width();
            float y = area.bottom - (e.getY() - minY) * phaseY / (maxY - minY) * area.height();
            if (count == 0) {
                line.moveTo(x, y);
                firstX = x;
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER || set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                // Both curve modes are drawn alike, with control points at the horizontal
                // midpoint; MPAndroidChart draws CUBIC_BEZIER and HORIZONTAL_BEZIER as different
                // curves.
                float cx = (prevX + x) / 2;
                line.cubicTo(cx, prevY, cx, y, x, y);
            } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                line.lineTo(x, prevY);
                line.lineTo(x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
            lastX = x;
            count++;
        }
        if (count == 0) return;
        if (set.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path(line);
            fill.lineTo(lastX, area.bottom);
            fill.lineTo(firstX, area.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                // The fill takes the line color; MPAndroidChart uses a separate fill color, by
                // default rgb(140, 234, 255).
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(set.getValueTextSize() * density);
        for (Entry e : entries) {
            if (e.getX() > limitX + 1e-3f) break;
            float x = area.left + (e.getX() - minX) / (maxX - minX) * area.width();
            float y = area.bottom - (e.getY() - minY) * phaseY / (maxY - minY) * area.height();
            float radius = set.getCircleRadius() * density;
            if (radius > 0) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    // The hole is always half the circle radius here; MPAndroidChart has its own
                    // hole radius and hole color settings.
                    canvas.drawCircle(x, y, radius / 2, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(String.valueOf(e.getY()), x, y - radius - 2 * density, paint);
            }
        }
    }
}
