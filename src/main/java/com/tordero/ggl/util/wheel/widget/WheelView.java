/*
 * Draws a vertical picker: a strip of adapter rows is built around currentItem and shifted by
 * scrollingOffset, with two lines framing the center row. Touches go to a GestureDetector. Drags
 * call doScroll directly, and flings run a Scroller through the animation runnable. Lifting the
 * finger, or a fling ending, calls justify, which snaps to the nearest row with a short Scroller
 * run before finishScrolling tells the listeners. doScroll turns offset into item changes, and
 * each change marks the rows dirty so that onMeasure or onDraw rebuilds them.
 */
package com.tordero.ggl.util.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.tordero.ggl.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable wheel picker. It shows visibleItems rows of a WheelViewAdapter around the current
 * item, scrolls and flings with the finger, and snaps to the nearest item when it stops.
 */
public class WheelView extends View {
    /**
     * Length of a snap scroll, in milliseconds.
     */
    private static final int SNAP_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private final int visibleItems = 5;
    private int currentItem;
    /** How far the rows are drawn off the current item, in pixels; positive is downward. */
    private int scrollingOffset;
    private boolean scrollingPerformed;

    private final LinearLayout itemsLayout;
    private boolean itemsDirty = true;

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * The scroller's Y on the previous frame; each frame scrolls by the difference, so it is reset
     * to 0 whenever a fling or snap starts from 0.
     */
    private int lastScrollY;
    /**
     * Set from startAnimation until the runnable finishes or stopAnimation runs; while set,
     * lifting the finger does not justify.
     */
    private boolean animating;
    private boolean justifying;

    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    /**
     * Any change in the adapter's data drops the offset and rebuilds the rows.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Scroller Y runs opposite to the rows, so previous minus current is the scroll: a
            // snap to Y -15 scrolls the rows +15 in total.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Reposts itself each frame until the scroller finishes. A finished fling then snaps
            // via justify, and a finished snap ends the scroll.
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else {
                animating = false;
                if (justifying) {
                    justifying = false;
                    finishScrolling();
                } else {
                    justify();
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is previous minus current Y, so a downward drag gives a negative
                // distanceY and moves the rows down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The fling starts at Y 0 with reversed velocity and no Y limit; doScroll does the
                // clamping at the first and last items.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                startAnimation(false);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int itemHeight = getItemHeight();
                // Takes the tap's distance from the center row and rounds it half away from zero
                // to whole rows. With rows 40 px tall, view height 200 and no offset, a tap at y
                // 150 gives 50, and (50 + 20) / 40 = 1 selects the next item; a tap at y 115 gives
                // 0.
                int distance = (int) e.getY() - getHeight() / 2 - scrollingOffset;
                int items = (distance > 0 ? distance + itemHeight / 2 : distance - itemHeight / 2) / itemHeight;
                int index = currentItem + items;
                // Only taps on another row within the adapter's items reach the listeners; tapping
                // the current row does nothing.
                if (items != 0 && index >= 0 && index < viewAdapter.getItemsCount()) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(WheelView.this, index);
                    }
                }
                return true;
            }
        });
        linePaint.setColor(0xFFCCCCCC);
        // At least one pixel, about one dp thick.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    /**
     * Shows the given adapter's items, starting at the first one.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        // Stops any fling or snap before the rows change under it.
        stopAnimation();
        if (viewAdapter != null) {
            // Unregisters from the old adapter so its changes no longer rebuild this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Set directly, so the changed-listeners are not told of this reset.
        currentItem = 0;
        invalidateItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves straight to the item at index (kept within the adapter's items) and tells the
     * changed-listeners.
     */
    public void setCurrentItem(int index) {
        stopAnimation();
        scrollingOffset = 0;
        // With 10 items, 12 gives 9 and -3 gives 0; an adapter with no items gives 0.
        changeCurrentItem(Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1)));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        // Listeners hear only real changes; marking the rows dirty makes the next onDraw rebuild
        // them around the new item.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        itemsDirty = true;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private void invalidateItems() {
        scrollingOffset = 0;
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    /**
     * Makes the rows from one above the first visible row to one below the last; rows outside
     * the adapter's items are its empty items.
     */
    private void buildItems() {
        itemsDirty = false;
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // visibleItems + 2 rows: with 5 visible and current 4, rows 1 to 7. The extra rows fill
        // the gap while the strip is shifted by up to one row.
        int first = currentItem - visibleItems / 2 - 1;
        int last = currentItem + visibleItems / 2 + 1;
        for (int i = first; i <= last; i++) {
            // Indices outside the items get empty rows, so the current item always sits at row
            // visibleItems / 2 + 1.
            View view = i >= 0 && i < viewAdapter.getItemsCount()
                    ? viewAdapter.getItem(i, null, itemsLayout)
                    : viewAdapter.getEmptyItem(null, itemsLayout);
            itemsLayout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // No layout pass follows a rebuild from onDraw, so the rows are measured and laid out
        // here.
        if (getWidth() > 0) {
            layoutItems(getWidth());
        }
    }

    private void layoutItems(int width) {
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    private int getItemHeight() {
        // Every row is taken to be as tall as the first. Before any rows exist this is 0, which
        // makes doScroll do nothing.
        return itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemsDirty) {
            // Rows must exist before measuring, because the height comes from the first row.
            buildItems();
        }
        itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec);
        // Tall enough for visibleItems rows, e.g. 5 × 40 = 200 px, unless the parent's spec forces
        // another size.
        int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutItems(right - left);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemsDirty) {
            buildItems();
        }
        int itemHeight = getItemHeight();
        int center = getHeight() / 2;
        // The current item is the row at visibleItems / 2 + 1 in itemsLayout.
        int currentTop = (visibleItems / 2 + 1) * itemHeight;
        canvas.save();
        // With rows 40 px and height 200, the center is 100 and the current row's top is 120 in
        // the strip. The strip moves by 100 - 20 - 120 = -40 plus the offset, which puts the
        // current row at 80 to 120 when the offset is 0.
        canvas.translate(0, center - itemHeight / 2 - currentTop + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no adapter or no items, the touch is consumed but nothing happens.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch halts a running fling or snap so the finger takes over. The parent is
            // asked not to intercept, so it does not take the vertical drag.
            stopAnimation();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        // Runs after the detector: an ACTION_UP that starts a fling leaves animating set and skips
        // this, and the fling's end calls justify instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !animating) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        // The flag makes onScrollingStarted fire once per scroll, and lets finishScrolling fire
        // onScrollingFinished only after a start.
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the rows by delta pixels, changing the current item each time a whole row has
     * passed the center; the first and last items stop the rows.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Java division truncates toward zero. With rows 40 px, current 5, offset 0 and delta 90,
        // the offset becomes 90, count 2, the item 3, and an offset of 10 is left.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int lastItem = viewAdapter.getItemsCount() - 1;
        // At either end the item stops there, and count becomes the rows actually moved.
        if (pos <= 0) {
            pos = 0;
            count = currentItem;
        } else if (pos >= lastItem) {
            pos = lastItem;
            count = currentItem - lastItem;
        }
        int offset = scrollingOffset - count * itemHeight;
        // Below the first item or past the last the rows cannot move further, so the leftover
        // offset is cut to 0.
        if ((pos == 0 && offset > 0) || (pos == lastItem && offset < 0)) {
            offset = 0;
        }
        changeCurrentItem(pos);
        scrollingOffset = offset;
        invalidate();
    }

    /** Scrolls to the nearest whole item. */
    private void justify() {
        int itemHeight = getItemHeight();
        int distance;
        // More than half a row off rounds to the neighbouring row. With rows 40 px, offset 25
        // gives distance 15, so the snap adds 15 more and doScroll moves to the previous item;
        // offset 10 gives -10, back onto the current one.
        if (scrollingOffset > itemHeight / 2) {
            distance = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            distance = -itemHeight - scrollingOffset;
        } else {
            distance = -scrollingOffset;
        }
        // Already aligned: there is nothing to animate, so the scroll ends now.
        if (distance == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -distance, SNAP_DURATION);
        startAnimation(true);
    }

    private void startAnimation(boolean snap) {
        // Records whether this run is a snap, which decides what the runnable does when it ends.
        justifying = snap;
        animating = true;
        // Removing first keeps only one copy of the runnable posted.
        removeCallbacks(animation);
        postOnAnimation(animation);
    }

    private void stopAnimation() {
        scroller.forceFinished(true);
        removeCallbacks(animation);
        animating = false;
        justifying = false;
    }
}
