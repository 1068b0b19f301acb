// Stand-in for AChartEngine's XYMultipleSeriesRenderer: the series renderers, axis ranges, bar
// width, background, margins and x text labels the plain bar chart uses; zoom, pan, legend, grid,
// axes and numeric labels are accepted and ignored (the plain chart draws none of them).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private double barWidth = -1;
    private int backgroundColor = Color.BLACK, xLabelsColor = Color.LTGRAY;
    private boolean applyBackground;
    private float labelsTextSize = 10;
    private int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }

    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }

    public Map<Double, String> getXTextLabels() { return xTextLabels; }

    public void setXAxisMin(double min) { xMin = min; }

    public double getXAxisMin() { return xMin; }

    public void setXAxisMax(double max) { xMax = max; }

    public double getXAxisMax() { return xMax; }

    public void setYAxisMin(double min) { yMin = min; }

    public double getYAxisMin() { return yMin; }

    public void setYAxisMax(double max) { yMax = max; }

    public double getYAxisMax() { return yMax; }

    public void setBarWidth(float width) { barWidth = width; }

    public double getBarWidth() { return barWidth; }

    public void setApplyBackgroundColor(boolean apply) { applyBackground = apply; }

    public void setBackgroundColor(int color) { backgroundColor = color; }

    /** The colour to paint behind the chart: transparent unless applying one was asked for. */
    public int getBackgroundColor() { return applyBackground ? backgroundColor : Color.TRANSPARENT; }

    /** Top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) { this.margins = margins; }

    public int[] getMargins() { return margins; }

    public void setLabelsTextSize(float size) { labelsTextSize = size; }

    public float getLabelsTextSize() { return labelsTextSize; }

    public void setXLabelsColor(int color) { xLabelsColor = color; }

    public int getXLabelsColor() { return xLabelsColor; }

    public void setXLabels(int count) { }

    public void setYLabels(int count) { }

    public void setBarSpacing(double spacing) { }

    public void setZoomEnabled(boolean x, boolean y) { }

    public void setZoomButtonsVisible(boolean visible) { }

    public void setPanEnabled(boolean x, boolean y) { }

    public void setInScroll(boolean inScroll) { }

    public void setMarginsColor(int color) { }

    public void setShowLegend(boolean show) { }

    public void setShowGridY(boolean show) { }

    public void setShowAxes(boolean show) { }

    public void setYLabelsAlign(Paint.Align align) { }

    public void setYLabelsPadding(float padding) { }
}
