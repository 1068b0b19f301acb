// Stand-in for MPAndroidChart's ILineDataSet: what the stand-in LineChart reads to draw a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getValues();

    int getColor();

    float getLineWidth();

    float getCircleRadius();

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    float getValueTextSize();
}
