// Stand-in for MPAndroidChart's AxisBase: an axis' labels (text colour, formatter), its limit lines
// and whether it shows; grid styling is accepted and ignored (the plain chart draws no grid).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase {
    private final List<LimitLine> limitLines = new ArrayList<>();
    private IAxisValueFormatter formatter;
    private int textColor = Color.BLACK;
    private boolean enabled = true, drawLabels = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    public void setValueFormatter(IAxisValueFormatter formatter) { this.formatter = formatter; }

    /** The label for an axis position: the formatter's, else the number. */
    public String getFormattedLabel(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : String.valueOf((int) value);
    }

    public void addLimitLine(LimitLine line) { limitLines.add(line); }

    public void removeAllLimitLines() { limitLines.clear(); }

    public List<LimitLine> getLimitLines() { return limitLines; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }

    public void setDrawGridLines(boolean enabled) { }

    public void setDrawLimitLinesBehindData(boolean enabled) { }
}
