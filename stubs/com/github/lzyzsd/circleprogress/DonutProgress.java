// Stand-in for CircleProgress' DonutProgress: a ring filled to the progress (out of 100); the text
// around it is the layout's own.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;
    private int finishedColor = Color.rgb(66, 145, 241);

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishedStrokeColor(int color) {
        finishedColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * No percentage text is drawn, unlike the library's DonutProgress, which by default shows the
     * progress as text in its centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = size / 10;
        ring.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(finishedColor);
        canvas.drawArc(ring, -90, 360f * Math.max(0, Math.min(progress, MAX)) / MAX, false, paint);
    }
}
