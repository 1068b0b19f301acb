// Stand-in for MPAndroidChart's YAxis: a vertical axis holding limit lines; the plain chart draws
// no value labels or zero line for it.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setDrawZeroLine(boolean enabled) {
    }
}
