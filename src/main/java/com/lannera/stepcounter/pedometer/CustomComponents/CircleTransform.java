/*
 * Returns a new square ARGB_8888 bitmap whose side is the source's shorter side. It holds a circle
 * cut from the source's centre square, and pixels outside the circle stay transparent.
 */
package com.lannera.stepcounter.pedometer.CustomComponents;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Turns a picture into a round one: the centre square, cut to a circle.
 */
public class CircleTransform {

    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // These offsets centre the square: a 300x200 source gives size 200, x 50, y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the square's pixels at the same positions, so drawing a circle fills
        // it with the picture while the blank result's corners stay transparent.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }
}
