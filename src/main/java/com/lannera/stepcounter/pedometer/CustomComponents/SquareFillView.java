/*
 * A view that measures itself square by passing its width spec as both width and height.
 */
package com.lannera.stepcounter.pedometer.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view kept as wide as it is high.
 */
public class SquareFillView extends View {

    public SquareFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the width spec used for the height too, the height follows the width whatever
        // height the parent offers.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
