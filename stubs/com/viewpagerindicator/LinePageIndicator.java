/*
 * Draws one line per pager page, the current one in the selected paint, and redraws when a page is
 * selected; the other pager callbacks only pass through to the listener.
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
 * Stand-in for the line page indicator library, which is not served for AndroidX's ViewPager:
 * draws one line per page of a pager, the current page's in the selected colour, follows the
 * pager and passes its page changes on.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint _selected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager _pager;
    private ViewPager.OnPageChangeListener _listener;
    private int _current;

    /**
     * XML attributes reach only View here, unlike the library, which reads its own styled
     * attributes for colours and line sizes.
     */
    public LinePageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final float lineHeight = 4 * getResources().getDisplayMetrics().density;
        _selected.setStrokeWidth(lineHeight);
        _selected.setColor(Color.WHITE);
        _unselected.setStrokeWidth(lineHeight);
        _unselected.setColor(Color.GRAY);
    }

    public void setViewPager(final ViewPager pager, final int initialPosition) {
        if (_pager != null) {
            _pager.removeOnPageChangeListener(this);
        }
        _pager = pager;
        _pager.addOnPageChangeListener(this);
        _pager.setCurrentItem(initialPosition);
        _current = initialPosition;
        invalidate();
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        _listener = listener;
    }

    public void setSelectedColor(final int color) {
        _selected.setColor(color);
        invalidate();
    }

    public void setUnselectedColor(final int color) {
        _unselected.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (_pager == null || _pager.getAdapter() == null || _pager.getAdapter().getCount() == 0) {
            return;
        }
        final int count = _pager.getAdapter().getCount();
        final float gap = _selected.getStrokeWidth();
        final float width = getWidth() - getPaddingLeft() - getPaddingRight();
        final float lineWidth = (width - gap * (count - 1)) / count;
        final float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            final float x = getPaddingLeft() + i * (lineWidth + gap);
            canvas.drawLine(x, y, x + lineWidth, y, (i == _current) ? _selected : _unselected);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int height = (int) (_selected.getStrokeWidth() * 3) + getPaddingTop()
                + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(final int position, final float offset, final int offsetPixels) {
        if (_listener != null) {
            _listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        _current = position;
        invalidate();
        if (_listener != null) {
            _listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (_listener != null) {
            _listener.onPageScrollStateChanged(state);
        }
    }
}
