// Stand-in for MPAndroidChart's Legend: the app turns it off; the plain chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { NONE }

    public void setForm(LegendForm form) {
    }

    public void setEnabled(boolean enabled) {
    }
}
