// Stand-in for MPAndroidChart's Description: the chart's description text, which the app turns off.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
