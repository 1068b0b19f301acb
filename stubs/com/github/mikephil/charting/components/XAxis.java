// Stand-in for MPAndroidChart's XAxis: the horizontal axis, whose labels the chart draws.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
