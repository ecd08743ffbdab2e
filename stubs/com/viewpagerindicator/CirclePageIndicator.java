// Replacement of the view-pager-indicator library's CirclePageIndicator: one dot a page, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {

    private final float mRadius;
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Ignores the style attributes in attrs, which the library reads for radius and colours; here
     * the radius is fixed at 3dp, other dots are translucent white and the current one is opaque
     * white.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(0x66FFFFFF);
        mCurrentPaint.setStyle(Paint.Style.FILL);
        mCurrentPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Has no adapter check: the library throws IllegalStateException for a pager without an
        // adapter, while this stub takes it and draws no dots.
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only forwards the event, while the library also slides the filled dot with the scroll
        // offset.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private int getPageCount() {
        return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are 2 radii wide, 2 radii apart.
        final int count = getPageCount();
        final int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(Math.max(0, 4 * count - 2) * mRadius);
        final int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        final float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final float left = getPaddingLeft() + (contentWidth - (4 * count - 2) * mRadius) / 2 + mRadius;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + 4 * mRadius * i, cy, mRadius, i == mCurrentPage ? mCurrentPaint : mPagePaint);
        }
    }
}
