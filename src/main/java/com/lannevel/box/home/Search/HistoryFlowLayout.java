package com.lannevel.box.home.Search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The search history box (list_history): a FrameLayout that lays its keyword rows out left to
 * right, wrapping to a new line, instead of stacking them on one another.
 */
public class HistoryFlowLayout extends FrameLayout {
    private static final int GAP_DP = 8;

    public HistoryFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = place(width, false);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        place(right - left, true);
    }

    /** Measures (or lays out) the rows in lines no wider than width; returns the height used. */
    private int place(int width, boolean layout) {
        int gap = (int) (GAP_DP * getResources().getDisplayMetrics().density);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int maxX = width - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!layout) {
                child.measure(MeasureSpec.makeMeasureSpec(maxX - getPaddingLeft(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxX) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        return y + lineHeight + getPaddingBottom();
    }
}
