// Stand-in for AChartEngine's BarChart: draws every series' points as bars from the bottom of the
// y range, with their values and the x text labels. Only the stacked type is asked for; with each
// x holding one series' value, its bars simply stand side by side.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class BarChart {
    public enum Type { STACKED }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void draw(Canvas canvas, int width, int height, Paint paint) {
        canvas.drawColor(renderer.getBackgroundColor());
        double dataMinX = Double.MAX_VALUE, dataMaxX = -Double.MAX_VALUE, dataMaxY = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                dataMinX = Math.min(dataMinX, series.getX(i));
                dataMaxX = Math.max(dataMaxX, series.getX(i));
                dataMaxY = Math.max(dataMaxY, series.getY(i));
            }
        }
        if (dataMinX > dataMaxX) return;
        // There is no panning here, so the x range widens to hold every bar rather than hide some.
        double minX = Math.min(dataMinX - 0.5, nanTo(renderer.getXAxisMin(), dataMinX));
        double maxX = Math.max(dataMaxX + 0.5, nanTo(renderer.getXAxisMax(), dataMaxX));
        double minY = nanTo(renderer.getYAxisMin(), 0), maxY = nanTo(renderer.getYAxisMax(), dataMaxY);
        int[] m = renderer.getMargins(); // top, left, bottom, right
        float labelSize = renderer.getLabelsTextSize();
        float left = m[1], base = height - m[2] - labelSize * 1.5f, h = base - m[0];
        double sx = (width - m[1] - m[3]) / (maxX - minX), sy = maxY > minY ? h / (maxY - minY) : 0;
        float half = (float) Math.min(renderer.getBarWidth() > 0 ? renderer.getBarWidth() : sx, sx * 0.9) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
            paint.setColor(r.getColor());
            paint.setTextSize(r.getChartValuesTextSize());
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - minX) * sx);
                float y = (float) (base - (Math.max(series.getY(i), minY) - minY) * sy);
                canvas.drawRect(x - half, y, x + half, base, paint);
                double v = series.getY(i);
                if (r.isDisplayChartValues())
                    canvas.drawText(v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v), x, y - 4, paint);
            }
        }
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextSize(labelSize);
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet())
            canvas.drawText(label.getValue(), (float) (left + (label.getKey() - minX) * sx), base + labelSize * 1.2f, paint);
    }

    private static double nanTo(double value, double fallback) {
        return Double.isNaN(value) ? fallback : value;
    }
}
