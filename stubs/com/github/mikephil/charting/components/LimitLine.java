// Stand-in for MPAndroidChart's LimitLine: a value drawn across the chart with its label; the
// styling beyond the line width is accepted and ignored.
package com.github.mikephil.charting.components;

public class LimitLine {
    public enum LimitLabelPosition { RIGHT_TOP, RIGHT_BOTTOM }

    private final float limit;
    private final String label;
    private float lineWidth = 1f;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }

    public String getLabel() { return label; }

    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) { }

    public void setLabelPosition(LimitLabelPosition position) { }

    public void setTextSize(float size) { }

    public void setTextColor(int color) { }
}
