/*
 * Stand-in for the ViewPagerIndicator library's CirclePageIndicator (see PageIndicator): draws one
 * dot a page, centred in a row, the current page's dot filled and the others outlined, and follows
 * the pager as it changes page.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws a dot per page, filling the selected one, redrawing on selection; unlike the library, it
 * reads no XML styling.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPagePaint.setStyle(Paint.Style.STROKE);
        mPagePaint.setStrokeWidth(mRadius / 3);
        mPagePaint.setColor(Color.GRAY);
        mCurrentPaint.setColor(Color.DKGRAY);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // No adapter check here, unlike the library, which throws; onDraw then draws nothing.
        mViewPager = view;
        mCurrentPage = view.getCurrentItem();
        view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        final float spacing = mRadius * 3;
        float x = (getWidth() - spacing * (count - 1)) / 2;
        final float y = getHeight() / 2f;
        for (int page = 0; page < count; page++) {
            canvas.drawCircle(x, y, mRadius, page == mCurrentPage ? mCurrentPaint : mPagePaint);
            x += spacing;
        }
    }
}
