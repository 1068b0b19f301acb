// Stand-in for MPAndroidChart's LineChart: draws each data set as a polyline with its points and
// values, the left axis' limit lines and the x labels; other styling is accepted and ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The description and legend only hold settings and are never drawn, unlike the library's
     * chart, which draws both by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    /**
     * Neither y axis draws a line or labels here, unlike the library, where both are shown by
     * default.
     */
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private LineData data;
    private float offLeft = 40, offTop = 40, offRight = 40, offBottom = 40;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() { invalidate(); }

    /** No animation: the chart is simply redrawn. */
    public void animateX(int durationMillis) { invalidate(); }

    /**
     * Ignored: no grid background is filled even when enabled, unlike the library.
     */
    public void setDrawGridBackground(boolean enabled) { }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offLeft = left;
        offTop = top;
        offRight = right;
        offBottom = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (int s = 0; s < data.getDataSetCount(); s++)
            for (Entry e : data.getDataSetByIndex(s).getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        if (minX > maxX) return;
        float d = getResources().getDisplayMetrics().density;
        float w = getWidth() - offLeft - offRight, h = getHeight() - offTop - offBottom;
        float sx = maxX > minX ? w / (maxX - minX) : 0, sy = maxY > minY ? h / (maxY - minY) : 0;
        float bottom = offTop + h;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * d);
        for (LimitLine l : axisLeft.getLimitLines()) {
            if (l.getLimit() < minY || l.getLimit() > maxY) continue;
            float y = bottom - (l.getLimit() - minY) * sy;
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(l.getLineWidth() * d);
            canvas.drawLine(offLeft, y, offLeft + w, y, paint);
            canvas.drawText(l.getLabel(), offLeft + w - paint.measureText(l.getLabel()) / 2, y - 2 * d, paint);
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            float px = 0, py = 0;
            for (int i = 0; i < set.getValues().size(); i++) {
                Entry e = set.getValues().get(i);
                float x = offLeft + (e.getX() - minX) * sx, y = bottom - (e.getY() - minY) * sy;
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth() * d);
                if (i > 0) canvas.drawLine(px, py, x, y, paint);
                canvas.drawCircle(x, y, set.getCircleRadius() * d, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(set.getValueTextSize() * d);
                    // Values are cut to whole numbers here, while the library formats them with
                    // its value formatter.
                    canvas.drawText(String.valueOf((int) e.getY()), x, y - set.getCircleRadius() * d - 2 * d, paint);
                }
                px = x;
                py = y;
            }
        }
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled() || data.getDataSetCount() == 0) return;
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(10 * d);
        float lastRight = -Float.MAX_VALUE;
        for (Entry e : data.getDataSetByIndex(0).getValues()) {
            String label = xAxis.getFormattedLabel(e.getX());
            float x = offLeft + (e.getX() - minX) * sx, half = paint.measureText(label) / 2;
            if (x - half < lastRight) continue; // skip labels that would overlap the previous one
            canvas.drawText(label, x, bottom + 14 * d, paint);
            lastRight = x + half + 4 * d;
        }
    }
}
