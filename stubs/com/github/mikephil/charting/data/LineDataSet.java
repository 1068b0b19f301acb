// Stand-in for MPAndroidChart's LineDataSet: the entries of one line with the styling the plain
// drawing uses (first colour, line width, point radius, values); the rest is accepted and ignored.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Keeps only the entries and the styling the plain chart draws; the label and every setter with an
 * empty body are ignored, whereas MPAndroidChart stores them and draws with them.
 */
public class LineDataSet implements ILineDataSet {
    private List<Entry> values;
    private int color = Color.rgb(140, 234, 255), valueTextColor = Color.BLACK;
    private float lineWidth = 2.5f, circleRadius = 4f, valueTextSize = 9f;
    private boolean drawValues = true;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    public void setValues(List<Entry> values) {
        this.values = values;
    }

    /**
     * Only the first colour is kept, while MPAndroidChart keeps the whole list and cycles through
     * it.
     */
    public void setColors(int[] colors) {
        color = colors[0];
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawIcons(boolean enabled) { }

    public void setCircleColors(int[] colors) { }

    public void setDrawCircleHole(boolean enabled) { }

    public void setDrawFilled(boolean filled) { }

    public void setFillDrawable(Drawable drawable) { }

    public void setFillColor(int color) { }

    public void setFormLineWidth(float width) { }

    public void setFormLineDashEffect(DashPathEffect effect) { }

    public void setFormSize(float size) { }

    @Override public List<Entry> getValues() { return values; }

    @Override public int getColor() { return color; }

    @Override public float getLineWidth() { return lineWidth; }

    @Override public float getCircleRadius() { return circleRadius; }

    @Override public boolean isDrawValuesEnabled() { return drawValues; }

    @Override public int getValueTextColor() { return valueTextColor; }

    @Override public float getValueTextSize() { return valueTextSize; }
}
