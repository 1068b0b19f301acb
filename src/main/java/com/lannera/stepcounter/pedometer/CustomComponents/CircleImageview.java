/*
 * Draws the image clipped to a circle centred in the view, with a diameter equal to the view's
 * shorter side. On each draw the path is rebuilt from the current size, so the circle follows any
 * resize.
 */
package com.lannera.stepcounter.pedometer.CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its picture inside a circle.
 */
public class CircleImageview extends AppCompatImageView {

    private final Path clipPath = new Path();

    public CircleImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // A 200x100 view gives a circle centred at (100, 50) with radius 50.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore keep the clip to the image drawing only, so the canvas goes back to its
        // earlier state afterwards.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
