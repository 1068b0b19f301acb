// Stand-in for AChartEngine's XYSeriesRenderer: one series' colour and value text; point and line
// styling is accepted and ignored (the plain chart draws bars).
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private boolean displayValues;
    private float valuesTextSize = 10;

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }

    public void setDisplayChartValues(boolean display) { displayValues = display; }

    public boolean isDisplayChartValues() { return displayValues; }

    public void setChartValuesTextSize(float size) { valuesTextSize = size; }

    public float getChartValuesTextSize() { return valuesTextSize; }

    public void setFillPoints(boolean fill) { }

    public void setLineWidth(float width) { }

    public void setChartValuesSpacing(float spacing) { }
}
