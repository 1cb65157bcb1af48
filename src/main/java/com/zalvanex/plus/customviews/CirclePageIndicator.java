/*
 * Draws one dot per page of a bound ViewPager's adapter and follows the selected page.
 * setViewPager moves the indicator's registration as a page-change listener to the new pager and
 * copies its current item. onPageSelected then updates currentPage and redraws. Every callback is
 * also passed on to the optional listener from setOnPageChangeListener. Size comes from the page
 * count and radius, and drawing centres the row within the padding.
 */
package com.zalvanex.plus.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zalvanex.plus.R;

/**
 * A row of dots, one per page of the bound pager's adapter, centred in the view. The current page
 * is a filled dot in colorAccent and the others are light grey outlines.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels; the constructor sets 3dp, so a density of 2 gives 6px.
     */
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled dot. setCurrentItem stores any value, and one outside the page range
     * leaves no dot filled.
     */
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.colorAccent));
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is 1dp thick, for example 2px at density 2.
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.LTGRAY);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Measured size depends on the radius, so a new layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * May be called again, with the same or another pager, after a new adapter was set; the
     * indicator then starts from the pager's current item.
     */
    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Without this the old pager would keep driving this indicator after it is rebound.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            currentPage = viewPager.getCurrentItem();
        }
        // The page count may have changed with the new pager, and width depends on it.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            // currentPage is set even with no pager bound, so the selection is kept for drawing.
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        listener = onPageChangeListener;
    }

    private int getPageCount() {
        // Zero when unbound or without an adapter; onMeasure then reserves only padding and
        // stroke, and onDraw draws nothing.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Dots are one diameter wide with one radius between them.
        int dotsWidth = count > 0 ? (int) Math.ceil(count * 2 * radius + (count - 1) * radius) : 0;
        // Example: 3 pages, radius 6, stroke 2 gives 36 + 12 = 48 for the dots, then 50 plus
        // padding. The height is 12 + 2 = 14 plus padding.
        int width = getPaddingLeft() + getPaddingRight() + dotsWidth + (int) Math.ceil(strokePaint.getStrokeWidth());
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius + strokePaint.getStrokeWidth());
        // resolveSize takes the parent's exact size, or caps the wanted size at an at-most limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float dotsWidth = count * 2 * radius + (count - 1) * radius;
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // startX is the first dot's centre. Example: width 100, no padding, dotsWidth 48 gives 26
        // + 6 = 32, and later dots sit at 50 and 68.
        float startX = getPaddingLeft() + (availableWidth - dotsWidth) / 2 + radius;
        float cy = getPaddingTop() + availableHeight / 2;
        // The stroke is centred on its path, so shrinking by half the stroke keeps the outline
        // inside the radius. With radius 6 and stroke 2 it spans 4 to 6.
        float strokeRadius = radius - strokePaint.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++) {
            // Step of 3 radii: one diameter for the dot plus one radius of gap.
            float cx = startX + i * 3 * radius;
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            } else {
                canvas.drawCircle(cx, cy, strokeRadius, strokePaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets are only forwarded; the filled dot moves only when a page is selected.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before forwarding, so the client listener sees the indicator already updated.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
