/*
 * Measures and places children in the same left-to-right pass, wrapping to a new row when a child
 * would pass the right edge. onMeasure and onLayout repeat the same wrap rule, so their rows agree
 * when the layout width equals the measured width.
 */
package com.valnetia.almenwal.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children in rows from left to right, starting a new row when the next child does not
 * fit in the width.
 */
public class PredicateLayout extends ViewGroup {

    public PredicateLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every child fits, so all children end up in a single row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE;
        }
        int childSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 test keeps a child wider than the whole width from opening an empty row;
            // that child gets a row of its own. For example, with width 100 and children of width
            // 60, 50 and 30: 60 starts row one, 60 + 50 > 100 moves 50 to row two, and 50 + 30 =
            // 80 keeps 30 beside it.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            usedWidth = Math.max(usedWidth, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the sum of the row heights, each row as tall as its tallest child, and the
        // width is that of the widest row.
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
