/*
 * Draws a multi-line chart from two caller-set lists: labels along the bottom and lines of integer
 * hundredths. Each draw finds the value range, always taking in 0, and picks a round scale step
 * with niceStep. It then lays out the chart area around the scale labels, the bottom labels and
 * room for popups. Last it draws grid lines, labels, each line's path, its ring-shaped dots and,
 * depending on the popup mode, value boxes. pointX and valueY map an index and a value to pixels.
 */
package com.tordero.ggl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A line chart: one or more lines of values over the labels along the bottom, with dots at the
 * points, a scale on the left and, if asked for, the value above points. Values are hundredths:
 * 523 is shown as 5.23.
 */
public class MoreLineView extends View {
    public static final int SHOW_POPUPS_ALL = 1;
    public static final int SHOW_POPUPS_MAXMIN_ONLY = 2;
    public static final int SHOW_POPUPS_NONE = 3;

    /**
     * Line colors by line index, reused from the start after the fourth line.
     */
    private static final int[] LINE_COLORS = {0xFFE5404F, 0xFF3A8FD8, 0xFF2BB673, 0xFFF5A623};
    /** Wanted number of steps on the scale. */
    private static final int SCALE_STEPS = 4;

    private ArrayList<String> mBottomTextList = new ArrayList<String>();
    private ArrayList<ArrayList<Integer>> mDataLists = new ArrayList<ArrayList<Integer>>();
    private int mShowPopup = SHOW_POPUPS_NONE;

    private final float mDensity;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPopupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPopupTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public MoreLineView(Context context) {
        this(context, null);
    }

    public MoreLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mLabelPaint.setColor(0xFF999999);
        mLabelPaint.setTextSize(11 * scaledDensity);
        mGridPaint.setColor(0xFFEEEEEE);
        mGridPaint.setStrokeWidth(1);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(2));
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mPopupTextPaint.setColor(Color.WHITE);
        mPopupTextPaint.setTextSize(10 * scaledDensity);
        mPopupTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** SHOW_POPUPS_ALL, SHOW_POPUPS_MAXMIN_ONLY or SHOW_POPUPS_NONE. */
    public void setShowPopup(int popupType) {
        mShowPopup = popupType;
        invalidate();
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        // Keeps the given list itself rather than a copy, so later changes to it show on the next
        // draw.
        mBottomTextList = bottomTextList;
        invalidate();
    }

    public void setDataList(ArrayList<ArrayList<Integer>> dataLists) {
        mDataLists = dataLists;
        invalidate();
    }

    private float dp(float value) {
        return value * mDensity;
    }

    private static String format(int value) {
        // Locale.US fixes '.' as the decimal point: 523 gives "5.23" and -150 gives "-1.50".
        return String.format(Locale.US, "%.2f", value / 100.0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 200 dp high unless the parent's spec sets or caps the height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(200), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int points = mBottomTextList.size();
        // The scale always takes in 0.
        int min = 0;
        int max = 0;
        for (ArrayList<Integer> line : mDataLists) {
            // The x axis has as many points as the larger of the label count and the longest line.
            points = Math.max(points, line.size());
            for (Integer v : line) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (points == 0) {
            return;
        }
        // Scale: a round step (1, 2 or 5 times a power of ten) giving about SCALE_STEPS steps.
        int step = niceStep(Math.max(max - min, 1) / (double) SCALE_STEPS);
        int bottomValue = (int) Math.floor(min / (double) step) * step;
        int topValue = (int) Math.ceil(max / (double) step) * step;
        // Only when every value is 0, or there are none: the scale becomes 0 to one step, so
        // valueY never divides by zero.
        if (topValue == bottomValue) {
            topValue += step;
        }

        Paint.FontMetrics fm = mLabelPaint.getFontMetrics();
        float labelHeight = fm.descent - fm.ascent;
        Paint.FontMetrics pfm = mPopupTextPaint.getFontMetrics();
        // Matches drawPopup's box height, so chartTop leaves room for a popup over the highest
        // point.
        float popupHeight = pfm.descent - pfm.ascent + dp(6);

        float scaleWidth = Math.max(mLabelPaint.measureText(format(topValue)),
                mLabelPaint.measureText(format(bottomValue)));
        float maxBottomText = 0;
        for (String text : mBottomTextList) {
            maxBottomText = Math.max(maxBottomText, mLabelPaint.measureText(text));
        }
        // Leaves room on the left for the wider of the top and bottom scale labels, plus 8 dp.
        float chartLeft = getPaddingLeft() + scaleWidth + dp(8);
        float chartRight = getWidth() - getPaddingRight() - dp(8);
        float chartTop = getPaddingTop() + popupHeight + dp(10);
        float chartBottom = getHeight() - getPaddingBottom() - labelHeight - dp(8);
        // Insets the first and last points by half the widest bottom label (at least 12 dp), so
        // their centred labels stay inside the chart.
        float inset = Math.max(maxBottomText / 2, dp(12));
        float pointsLeft = chartLeft + inset;
        float pointsWidth = Math.max(chartRight - inset - pointsLeft, 0);
        // E.g. 300 px over 4 points puts them 100 px apart; pointX centres a single point.
        float xSpacing = points > 1 ? pointsWidth / (points - 1) : 0;

        // Scale lines and labels.
        mLabelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int value = bottomValue; value <= topValue; value += step) {
            float y = valueY(value, bottomValue, topValue, chartTop, chartBottom);
            canvas.drawLine(chartLeft, y, chartRight, y, mGridPaint);
            // Shifting by half of ascent plus descent centres the label vertically on its grid
            // line.
            canvas.drawText(format(value), chartLeft - dp(6), y - (fm.ascent + fm.descent) / 2, mLabelPaint);
        }

        // Bottom labels, skipping some where they would overlap.
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        // Labels go on every n-th point so each label has its width plus 6 dp. With the widest
        // label 60 px, 6 dp = 18 px and spacing 50 px, ceil(78 / 50) = 2 gives every other label.
        // Grid lines still go at every label's point.
        int every = xSpacing > 0 ? Math.max(1, (int) Math.ceil((maxBottomText + dp(6)) / xSpacing)) : 1;
        for (int i = 0; i < mBottomTextList.size(); i++) {
            float x = pointX(i, points, pointsLeft, xSpacing, pointsWidth);
            canvas.drawLine(x, chartTop, x, chartBottom, mGridPaint);
            if (i % every == 0) {
                // Baseline minus ascent puts the top of the text 6 dp below the chart.
                canvas.drawText(mBottomTextList.get(i), x, chartBottom + dp(6) - fm.ascent, mLabelPaint);
            }
        }

        for (int l = 0; l < mDataLists.size(); l++) {
            ArrayList<Integer> line = mDataLists.get(l);
            if (line.isEmpty()) {
                continue;
            }
            int color = LINE_COLORS[l % LINE_COLORS.length];
            mLinePaint.setColor(color);
            mPath.reset();
            int maxIndex = 0;
            int minIndex = 0;
            for (int i = 0; i < line.size(); i++) {
                float x = pointX(i, points, pointsLeft, xSpacing, pointsWidth);
                float y = valueY(line.get(i), bottomValue, topValue, chartTop, chartBottom);
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
                // Strict comparisons keep the first index of the highest and lowest values when
                // those values repeat.
                if (line.get(i) > line.get(maxIndex)) {
                    maxIndex = i;
                }
                if (line.get(i) < line.get(minIndex)) {
                    minIndex = i;
                }
            }
            canvas.drawPath(mPath, mLinePaint);
            for (int i = 0; i < line.size(); i++) {
                float x = pointX(i, points, pointsLeft, xSpacing, pointsWidth);
                float y = valueY(line.get(i), bottomValue, topValue, chartTop, chartBottom);
                mDotPaint.setColor(color);
                // A 4 dp dot in the line color with a 2 dp white centre, drawn after the path so
                // it sits on top.
                canvas.drawCircle(x, y, dp(4), mDotPaint);
                mDotPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dp(2), mDotPaint);
                // Any mode value other than the two checked here shows no popups.
                if (mShowPopup == SHOW_POPUPS_ALL
                        || (mShowPopup == SHOW_POPUPS_MAXMIN_ONLY && (i == maxIndex || i == minIndex))) {
                    // The box's bottom sits 6 dp above the point's centre.
                    drawPopup(canvas, format(line.get(i)), x, y - dp(6), color, pfm);
                }
            }
        }
    }

    /** Draws text in a filled rounded box whose bottom centre is at (x, bottom). */
    private void drawPopup(Canvas canvas, String text, float x, float bottom, int color, Paint.FontMetrics fm) {
        // Text width plus 4 dp on each side. The height is the text height plus 3 dp above and
        // below, with the baseline placed 3 dp above the box's bottom edge less the descent.
        float halfWidth = mPopupTextPaint.measureText(text) / 2 + dp(4);
        float height = fm.descent - fm.ascent + dp(6);
        mRect.set(x - halfWidth, bottom - height, x + halfWidth, bottom);
        mPopupPaint.setColor(color);
        canvas.drawRoundRect(mRect, dp(3), dp(3), mPopupPaint);
        canvas.drawText(text, x, bottom - dp(3) - fm.descent, mPopupTextPaint);
    }

    private static float pointX(int i, int points, float left, float spacing, float width) {
        return points > 1 ? left + i * spacing : left + width / 2;
    }

    private static float valueY(int value, int bottomValue, int topValue, float top, float bottom) {
        // Linear: with the chart from 40 to 440 and the scale from -500 to 1500, value 523 gives
        // 440 - 400 × 1023 / 2000 = 235.4.
        return bottom - (bottom - top) * (value - bottomValue) / (float) (topValue - bottomValue);
    }

    private static int niceStep(double rough) {
        // Rounds rough to 1, 2, 5 or 10 times its power of ten: 357.5 has magnitude 100 and
        // normalized 3.575, so the step is 5 × 100 = 500.
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double normalized = rough / magnitude;
        double nice = normalized < 1.5 ? 1 : normalized < 3 ? 2 : normalized < 7 ? 5 : 10;
        // Never below 1, one hundredth. When every value is 0, rough 0.25 gives 0.2, which rounds
        // to 0, so 1 is used.
        return Math.max(1, (int) Math.round(nice * magnitude));
    }
}
