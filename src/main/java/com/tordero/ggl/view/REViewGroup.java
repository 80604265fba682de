/*
 * Lays out the visible children in rows that wrap. onMeasure walks the children in order and
 * starts a new row when the next child would overflow the width inside the padding. It reports the
 * widest row, plus the summed row heights and the gaps between rows. onLayout repeats the same
 * walk with the final bounds to place each child. Both passes skip GONE children and use mSpacing
 * in the same way, so a change to the wrapping test in one needs the same change in the other.
 */
package com.tordero.ggl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A flow layout: children are placed left to right, in the order added, and a child that does
 * not fit on the current line starts a new one. Children are kept apart by a fixed spacing.
 */
public class REViewGroup extends ViewGroup {
    /** Space between children on a line and between lines, in dp. */
    private static final int SPACING_DP = 10;
    private final int mSpacing;

    public REViewGroup(Context context) {
        this(context, null);
    }

    public REViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels, rounding to nearest: at density 2.625, 10 * 2.625 + 0.5 = 26.75,
        // truncated to 26 px.
        mSpacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, nothing wraps, because a sum of in-range widths cannot exceed
        // Integer.MAX_VALUE without overflowing.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The lineWidth > 0 test keeps the first child on a row even if it alone is wider than
            // maxWidth, so no empty row is emitted. Example: maxWidth 300, spacing 26, row at 200,
            // child 100: 200 + 26 + 100 = 326 > 300, so the row closes and height grows by its
            // height plus 26.
            if (lineWidth > 0 && lineWidth + mSpacing + w > maxWidth) {
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Spacing goes only between children, never before the first one in a row.
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is closed here; with no visible children both height and usedWidth stay 0
        // and only padding is reported.
        height += lineHeight;
        // resolveSize lets an EXACTLY spec override the content size and an AT_MOST spec cap it.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is expressed in this view's own coordinates, so l is subtracted.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x > getPaddingLeft() plays the role of lineWidth > 0 in onMeasure: a too-wide child
            // still starts its row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // x already includes the gap, so the wrap test above counts it, as onMeasure does.
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
