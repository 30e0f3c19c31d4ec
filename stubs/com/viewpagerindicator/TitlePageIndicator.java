package com.viewpagerindicator;

// Stand-in for the ViewPagerIndicator library's TitlePageIndicator (served only as an apklib, not
// as an AAR): a strip that draws the titles of the pages around the current one. Only the members
// the app calls are here.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws the current page's title in the middle, its neighbours at the edges, and a line under the
 * current title. A tap on the left or right third moves one page.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = 0xFFAAAAAA;
    private int selectedColor = 0xFFFFFFFF;
    private final float padding;
    private final float lineHeight;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    /**
     * Only a Context constructor, unlike the library's class, which also takes an AttributeSet and
     * a style, so this stub cannot be inflated from a layout file; text size, padding and line
     * height are fixed, not styled.
     */
    public TitlePageIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics()));
        padding = 10 * density;
        lineHeight = 2 * density;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    /** The listener gets the pager's page events after the indicator has used them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        listener = l;
    }

    private CharSequence titleAt(PagerAdapter adapter, int position) {
        CharSequence title = adapter.getPageTitle(position);
        return title == null ? "" : title;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent + 2 * padding + lineHeight);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        int width = getWidth();
        float baseline = padding - textPaint.getFontMetrics().ascent;
        // Each title sits one half-width from its neighbour and moves with the scroll offset.
        float step = width / 2f;
        // Only the current page and its two neighbours are drawn: titles further off would be held
        // at the same edge as the neighbour's.
        for (int i = Math.max(0, currentPage - 1); i <= Math.min(count - 1, currentPage + 1); i++) {
            float center = width / 2f + (i - currentPage - pageOffset) * step;
            CharSequence title = titleAt(adapter, i);
            boolean selected = Math.abs(i - currentPage - pageOffset) < 0.5f;
            textPaint.setColor(selected ? selectedColor : textColor);
            textPaint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float textWidth = textPaint.measureText(title, 0, title.length());
            float left = center - textWidth / 2f;
            // Neighbours are held inside the edges so their start or end stays readable.
            if (i < currentPage + pageOffset) {
                left = Math.max(left, padding);
            } else if (i > currentPage + pageOffset) {
                left = Math.min(left, width - padding - textWidth);
            }
            canvas.drawText(title, 0, title.length(), left, baseline, textPaint);
        }
        // Only a full-width line is drawn; the library also marks the current title with an
        // underline or triangle set by its footer style.
        linePaint.setColor(selectedColor);
        canvas.drawRect(0, getHeight() - lineHeight, width, getHeight(), linePaint);
    }

    /**
     * Handles only taps on the outer thirds; the library's strip can also be dragged to scroll the
     * pager and can report a tap on the centre title.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float third = getWidth() / 3f;
            if (event.getX() < third && currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1);
            } else if (event.getX() > 2 * third && currentPage < viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(currentPage + 1);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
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
