/*
 * Measures and draws a row of dots for the pages of a ViewPager. The page count is read from the
 * pager's adapter at every measure and draw. The current page is taken from the pager when it is
 * attached, then kept up to date by a page listener. Until setViewPager is called, the count is 0
 * and nothing is drawn. The setters change a paint or the radius and trigger a redraw; a radius
 * change also triggers a new layout.
 */
package com.lannera.stepcounter.pedometer.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of page dots under a ViewPager: one circle per page, the current page filled. It follows
 * paging through its own page listener, so the pager's other listeners stay in place.
 */
public class CirclePageIndicator extends View {
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mRadius;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintFill.setStyle(Paint.Style.FILL);
        // The default radius is 3dp in pixels: at density 2 it is 6px.
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mCurrentPage = view.getCurrentItem();
        // Only onPageSelected is handled, so the filled dot jumps once a page is selected instead
        // of moving during a drag.
        view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        // A new layout is needed because the page count decides the measured width.
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPaintPageFill.setColor(pageColor);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mPaintStroke.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mPaintStroke.setStrokeWidth(strokeWidth);
        invalidate();
    }

    private int getPageCount() {
        // No pager, or a pager without an adapter, counts as zero pages.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The width is count diameters plus count-1 gaps of one radius, the stroke on both sides,
        // and 1px. With 3 pages, radius 6, no stroke and no padding, that is 36 + 12 + 1 = 49.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 2 * mPaintStroke.getStrokeWidth() + 1);
        // The height is one diameter plus the stroke on both sides and 1px: 13 with radius 6 and
        // no stroke.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2 * mPaintStroke.getStrokeWidth() + 1);
        // resolveSize fits each wanted size to the parent's constraint in the spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Circles are 3 radii apart and the row is centred in the view.
        float step = 3 * mRadius;
        // The 3-radius step matches the diameter-plus-gap spacing that onMeasure budgets. The
        // first centre is chosen so the row is centred on the full width: width 49, 3 pages and
        // step 18 give (49 - 36) / 2 = 6.5.
        float x = (getWidth() - (count - 1) * step) / 2f;
        // The vertical centre lies midway between the top and bottom padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++, x += step) {
            // Only the dot at mCurrentPage uses the fill paint; if that index is at or past the
            // count, every dot is plain.
            canvas.drawCircle(x, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPageFill);
            // A new Paint's stroke width is 0, so no outline is drawn until setStrokeWidth sets a
            // positive width.
            if (mPaintStroke.getStrokeWidth() > 0) {
                canvas.drawCircle(x, y, mRadius, mPaintStroke);
            }
        }
    }
}
